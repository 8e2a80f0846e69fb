// Stand-in for the IDE platform: the tool windows that plugin.xml registers for each project.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import java.util.concurrent.ConcurrentHashMap

class ToolWindow(val id: String) {
  @Volatile
  var isActive: Boolean = false

  /**
   * Unlike the platform, which brings the tool window up on screen, this stub only sets the flag,
   * prints a line and runs the runnable at once on the calling thread.
   */
  fun activate(runnable: Runnable?) {
    isActive = true
    println("Tool window $id is active")
    runnable?.run()
  }
}

class ToolWindowManager private constructor(private val project: Project) {
  private val toolWindows = ConcurrentHashMap<String, ToolWindow>()

  fun getToolWindow(id: String?): ToolWindow? = id?.let(toolWindows::get)

  fun registerToolWindows(ids: List<String>) {
    ids.forEach { toolWindows[it] = ToolWindow(it) }
    project.messageBus.publish(ToolWindowManagerListener.TOPIC) { it.toolWindowsRegistered(ids, this) }
  }

  companion object {
    private val managers = ConcurrentHashMap<Project, ToolWindowManager>()
    fun getInstance(project: Project): ToolWindowManager = managers.computeIfAbsent(project, ::ToolWindowManager)
  }
}
