/*
 * Handles a protocol command that opens the AI Assistant tool window, returning null on success or
 * a localized error message. `execute` filters the link parameters, checks the tool window id and
 * hands the parameters to the attribution service. It then uses the last focused project, or opens
 * the most recent one. On the EDT it requests attention, waits for the tool window through a
 * message-bus flow and activates it. A `ChatOpened` event is sent only when attribution produced a
 * session.
 */
package com.intellij.llmInstaller.promo

import com.intellij.ide.IdeBundle
import com.intellij.ide.RecentProjectsManager
import com.intellij.ide.RecentProjectsManagerBase
import com.intellij.ide.impl.ProjectUtil
import com.intellij.llmInstaller.LlmInstallerStatistics
import com.intellij.llmInstaller.api.AiToolWindowService
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.JBProtocolCommand
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.ui.AppIcon
import com.intellij.util.messages.impl.subscribeAsFlow
import org.jetbrains.ide.RestService
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Handles the `activate` JetBrains protocol command, which opens the AI Assistant tool window.
 */
internal class ActivateToolWindowJbProtocolCommand : JBProtocolCommand("activate") {
  override suspend fun execute(
    target: String?,
    parameters: Map<String, String>,
    fragment: String?,
  ): String? {
    // Only the tool window id and parameters accepted by the attribution check survive; everything
    // else is dropped before lookup and attribution.
    val safeParameters = parameters.filterKeys(::isSupportedActivateToolWindowParameter)
    val toolWindowId = safeParameters[TOOLWINDOW_ID_PARAMETER]?.takeIf(String::isNotBlank)
                       ?: return IdeBundle.message("jb.protocol.parameter.missing", TOOLWINDOW_ID_PARAMETER)

    // Any id other than the exact string "AIAssistant" yields an unknown-target message.
    if (toolWindowId != "AIAssistant") {
      return IdeBundle.message("jb.protocol.unknown.target", toolWindowId)
    }

    val attributionSession = AIAssistantPromoAttributionService.getInstance().rememberLinkParameters(safeParameters)
    val project = getProject()
    // Without a usable project, only `NoRecentProject` is reported (if a session exists) and the
    // command still returns null.
    if (project == null) {
      attributionSession?.send(AIAssistantPromoProductEvent.NoRecentProject)
    }
    else {
      withContext(Dispatchers.EDT) {
        // The project can be disposed between the lookup and the switch to the EDT.
        if (project.isDisposed) {
          return@withContext
        }

        AppIcon.getInstance().requestAttention(project, true)
        // If the window never appears within the timeout, the command ends without activating it
        // or sending events.
        val toolWindow = awaitAiToolWindow(project) ?: return@withContext
        toolWindow.activate {
          if (attributionSession != null) {
            LlmInstallerStatistics.logIdePromoToolWindowOpened()
            attributionSession.send(AIAssistantPromoProductEvent.ChatOpened)
          }
        }
      }
    }

    return null
  }

  private suspend fun getProject(): Project? {
    val openedProject = RestService.getLastFocusedOrOpenedProject()
    if (openedProject != null && openedProject.isUsableProject()) {
      return openedProject
    }

    // Fall back to opening the most recent project
    val recentProjectsManager = RecentProjectsManager.getInstance() as? RecentProjectsManagerBase
    // Only the first recent path is tried; an empty list or another manager type gives null.
    val lastOpenedProjectPath = recentProjectsManager?.getRecentPaths()?.firstOrNull() ?: return null
    return withContext(Dispatchers.EDT) {
      // A newly opened project is discarded if it is disposed or the default project.
      ProjectUtil.openProject(lastOpenedProjectPath, null, true)?.takeIf { it.isUsableProject() }
    }
  }

  private fun Project.isUsableProject(): Boolean {
    return !this.isDisposed && !this.isDefault
  }

}

internal suspend fun awaitAiToolWindow(project: Project): ToolWindow? {
  val toolWindowService = service<AiToolWindowService>()
  // Gives up and returns null after 10 seconds.
  return withTimeoutOrNull(10000.milliseconds) {
    val listenerFlow = project.messageBus.subscribeAsFlow(ToolWindowManagerListener.TOPIC) {
      // check if the tool window is already registered
      trySend(Unit)
      object : ToolWindowManagerListener {
        override fun toolWindowsRegistered(ids: List<String>, toolWindowManager: ToolWindowManager) {
          if (ids.contains("AIAssistant")) {
            trySend(Unit)
          }
        }
      }
    }
    // Each signal retries the lookup; the first non-null window ends the wait and the
    // subscription.
    listenerFlow.mapNotNull {
      toolWindowService.getToolWindow(project)
    }.first()
  }
}

internal fun isSupportedActivateToolWindowParameter(name: String): Boolean {
  return name == TOOLWINDOW_ID_PARAMETER || isSupportedAttributionLinkParameter(name)
}
