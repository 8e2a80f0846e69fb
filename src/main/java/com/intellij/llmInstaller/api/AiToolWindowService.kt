package com.intellij.llmInstaller.api

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager

class AiToolWindowService {
  /**
   * The project's AI chat tool window (id AIAssistant), or null while it is not registered.
   */
  fun getToolWindow(project: Project): ToolWindow? = ToolWindowManager.getInstance(project).getToolWindow("AIAssistant")
}
