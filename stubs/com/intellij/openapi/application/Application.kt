// Stand-in for the IDE platform: the application's services and background work, the Swing event thread
// dispatcher, read access, protocol commands and the host's build string.
package com.intellij.openapi.application

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.util.concurrency.ThreadingAssertions
import java.awt.EventQueue
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll

object Application {
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private val services = HashMap<Class<*>, Any>()

  /** One instance per class, as plugin.xml's `applicationService` registers it (an interface with its implementation). */
  fun <T : Any> getService(serviceClass: Class<T>): T = synchronized(services) {
    services[serviceClass]?.let { return serviceClass.cast(it) }
    val registration = PluginManagerCore.extensions("com.intellij.applicationService")
                         .firstOrNull { (it["serviceInterface"] ?: it["serviceImplementation"]) == serviceClass.name }
                       ?: throw IllegalStateException("No application service is registered for ${serviceClass.name}")
    val implementationClass = Class.forName(registration.getValue("serviceImplementation"))
    val scopeConstructor = implementationClass.declaredConstructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(CoroutineScope::class.java)) }
    val instance = scopeConstructor?.newInstance(childScope(coroutineScope)) ?: PluginManagerCore.createInstance(implementationClass.name)
    services[serviceClass] = instance
    serviceClass.cast(instance)
  }

  fun childScope(scope: CoroutineScope): CoroutineScope = CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext.job))

  /** Waits until every coroutine launched in the application's scopes has finished; the scopes themselves stay open. */
  suspend fun awaitBackgroundWork() {
    while (true) {
      val work = coroutineScope.coroutineContext.job.work()
      if (work.isEmpty()) return
      work.joinAll()
    }
  }

  private fun Job.work(): List<Job> = children.flatMap { if (it is CompletableJob) it.work() else listOf(it) }.toList()
}

private object EdtDispatcher : CoroutineDispatcher() {
  override fun isDispatchNeeded(context: CoroutineContext): Boolean = !EventQueue.isDispatchThread()
  override fun dispatch(context: CoroutineContext, block: Runnable) = EventQueue.invokeLater(block)
}

@Suppress("UnusedReceiverParameter")
val Dispatchers.EDT: CoroutineContext
  get() = EdtDispatcher

suspend fun <T> readAction(action: () -> T): T {
  // This stub only sets a thread-local flag around one run of action on the calling thread. The
  // platform's readAction takes the read lock and can cancel and rerun action when a write action
  // is pending.
  val held = ThreadingAssertions.readAccess.get()
  ThreadingAssertions.readAccess.set(true)
  try {
    return action()
  }
  finally {
    ThreadingAssertions.readAccess.set(held)
  }
}

/** A command of protocol links, registered in plugin.xml as `jbProtocolCommand`. */
abstract class JBProtocolCommand(val command: String) {
  abstract suspend fun execute(target: String?, parameters: Map<String, String>, fragment: String?): String?

  companion object {
    /** Hands `scheme://product/command[/target][?query][#fragment]` to the command registered under its name. */
    suspend fun execute(link: String): String? {
      val uri = URI(link)
      val path = uri.path.trim('/').split('/', limit = 2)
      val command = PluginManagerCore.extensions("com.intellij.jbProtocolCommand")
                      .map { PluginManagerCore.createInstance<JBProtocolCommand>(it.getValue("implementation")) }
                      .firstOrNull { it.command == path[0] }
                    ?: return "Unknown command: ${path[0]}"
      val parameters = uri.rawQuery.orEmpty().split('&').filter(String::isNotEmpty).associate { parameter ->
        val (name, value) = (parameter.split('=', limit = 2) + "").map { URLDecoder.decode(it, StandardCharsets.UTF_8) }
        name to value
      }
      return command.execute(path.getOrNull(1), parameters, uri.fragment)
    }
  }
}

class ApplicationInfo private constructor() {
  /**
   * This stub returns a fixed string, whereas the IDE's ApplicationInfo reports the API version of
   * the running build.
   */
  fun getApiVersion(): String = "HOST-1.0"

  companion object {
    private val instance = ApplicationInfo()
    fun getInstance(): ApplicationInfo = instance
  }
}
