// Stand-in for the IDE platform: opening a project folder.
package com.intellij.ide.impl

import com.intellij.ide.RecentProjectsManagerBase
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.wm.ToolWindowManager
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch

object ProjectUtil {
  val openProjects: MutableList<Project> = CopyOnWriteArrayList()

  /** Records the folder as recent, registers plugin.xml's tool windows and runs its project activities. */
  @Suppress("UNUSED_PARAMETER")
  fun openProject(path: String, projectToClose: Project?, forceOpenInNewFrame: Boolean): Project? {
    // This stub ignores projectToClose and forceOpenInNewFrame, whereas the IDE uses them to close
    // a project or choose a new frame.
    val folder = File(path).takeIf { it.isDirectory } ?: return null
    val project = Project(folder.absolutePath)
    openProjects += project
    RecentProjectsManagerBase.instance.addRecentPath(project.basePath!!)
    ToolWindowManager.getInstance(project)
      .registerToolWindows(PluginManagerCore.extensions("com.intellij.toolWindow").map { it.getValue("id") })
    for (activity in PluginManagerCore.extensions("com.intellij.postStartupActivity")) {
      Application.coroutineScope.launch {
        PluginManagerCore.createInstance<ProjectActivity>(activity.getValue("implementation")).execute(project)
      }
    }
    return project
  }
}
