package com.intellij.llmInstaller.promo

import com.intellij.llmInstaller.api.AiToolWindowService
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.util.messages.impl.subscribeAsFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun awaitAiToolWindow(project: Project): ToolWindow? {
  val toolWindowService = service<AiToolWindowService>()
  // Gives up after 10 seconds, returning null if the window never becomes available.
  return withTimeoutOrNull(10000.milliseconds) {
    val listenerFlow = project.messageBus.subscribeAsFlow(ToolWindowManagerListener.TOPIC) {
      // check if the tool window is already registered
      trySend(Unit)
      object : ToolWindowManagerListener {
        override fun toolWindowsRegistered(ids: List<String>, toolWindowManager: ToolWindowManager) {
          // Only a batch that includes "AIAssistant" triggers another lookup.
          if (ids.contains("AIAssistant")) {
            trySend(Unit)
          }
        }
      }
    }
    // Each signal re-queries the service; null results are skipped, and first() stops at the first
    // window found.
    listenerFlow.mapNotNull {
      toolWindowService.getToolWindow(project)
    }.first()
  }
}

internal fun isSupportedActivateToolWindowParameter(name: String): Boolean {
  return name == "toolwindow_id" || isSupportedAttributionLinkParameter(name)
}
