/*
 * Counts one usage event, the opening of the IDE promo tool window, in the llm.installer
 * statistics group at version 1; callers record it through logIdePromoToolWindowOpened.
 */
package com.intellij.llmInstaller

import com.intellij.internal.statistic.eventLog.CounterUsagesCollector
import com.intellij.internal.statistic.eventLog.EventLogGroup

internal object LlmInstallerStatistics : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("llm.installer", 1)
  private val IDE_PROMO_TOOL_WINDOW_OPENED = GROUP.registerEvent("ide.promo.toolwindow.opened")

  override fun getGroup(): EventLogGroup = GROUP

  fun logIdePromoToolWindowOpened() = IDE_PROMO_TOOL_WINDOW_OPENED.log()
}
