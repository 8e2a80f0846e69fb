// Stand-in for the IDE platform: the events of a project's tool windows.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.util.messages.Topic

interface ToolWindowManagerListener {
  fun toolWindowsRegistered(ids: List<String>, toolWindowManager: ToolWindowManager) {}

  companion object {
    val TOPIC: Topic<ToolWindowManagerListener> = Topic("tool window events")
  }
}
