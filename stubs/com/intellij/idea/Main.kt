// Stand-in for the IDE platform: the launcher. It reads every META-INF/plugin.xml on the class path, opens
// `--project DIR`, shows the registered settings page with `--settings`, hands a protocol link to its command and
// prints the result, then exits once the application's background work is done.
package com.intellij.idea

import com.intellij.ide.impl.ProjectUtil
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.JBProtocolCommand
import com.intellij.openapi.options.ShowSettingsUtil
import kotlin.system.exitProcess
import kotlinx.coroutines.runBlocking

fun main(args: Array<String>) {
  println("Plug-ins: ${PluginManagerCore.plugins.joinToString { it.pluginId.idString }}")
  val arguments = args.iterator()
  for (argument in arguments) {
    when (argument) {
      "--project" -> {
        val path = arguments.next()
        println(if (ProjectUtil.openProject(path, null, true) != null) "Opened project $path" else "No project folder at $path")
      }
      "--settings" -> ShowSettingsUtil.showSettingsDialog()
      else -> runBlocking { JBProtocolCommand.execute(argument)?.let(::println) }
    }
  }
  runBlocking { Application.awaitBackgroundWork() }
  exitProcess(0)
}
