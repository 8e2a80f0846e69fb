// Stand-in for the IDE platform: the window's icon asking for the user's attention.
package com.intellij.ui

import com.intellij.openapi.project.Project

class AppIcon private constructor() {
  /**
   * Only prints; the platform flashes or bounces the window's icon.
   */
  fun requestAttention(project: Project?, critical: Boolean) {
    println("The window of ${project?.basePath} asks for attention${if (critical) " (critical)" else ""}")
  }

  companion object {
    private val instance = AppIcon()
    fun getInstance(): AppIcon = instance
  }
}
