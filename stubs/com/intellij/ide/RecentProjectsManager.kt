// Stand-in for the IDE platform: recent project paths, newest first, kept in a text file of the config folder
// (system property idea.config.path).
package com.intellij.ide

import java.io.File

interface RecentProjectsManager {
  companion object {
    fun getInstance(): RecentProjectsManager = RecentProjectsManagerBase.instance
  }
}

open class RecentProjectsManagerBase : RecentProjectsManager {
  private val file: File
    get() = File(System.getProperty("idea.config.path") ?: "${System.getProperty("user.home")}/.llm-plugin-host/config", "recentProjects.txt")

  @Synchronized
  fun getRecentPaths(): List<String> = if (file.isFile) file.readLines().filter(String::isNotBlank) else emptyList()

  @Synchronized
  fun addRecentPath(path: String) {
    file.parentFile.mkdirs()
    file.writeText((listOf(path) + getRecentPaths().filter { it != path }).joinToString("\n"))
  }

  companion object {
    val instance: RecentProjectsManagerBase = RecentProjectsManagerBase()
  }
}
