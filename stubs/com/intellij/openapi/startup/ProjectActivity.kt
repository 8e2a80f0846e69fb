// Stand-in for the IDE platform: what a plug-in runs when a project opens.
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface ProjectActivity {
  suspend fun execute(project: Project)
}
