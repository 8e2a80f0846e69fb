/*
 * Adds the next edit suggestions rows to a settings panel and copies the checkbox's unapplied
 * state into a StateFlow, so isNesEligiblePredicate follows the checkbox before the settings are
 * applied. The checkbox is enabled only while modeCompatible holds. A note shows while
 * localModelConfigured holds, and the caller's cloudSettings block adds its rows last.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.ui.layout.predicate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The next edit suggestions part of the settings page.
 */
internal class NextEditSettingsUI {
  private val settings = MLCompletionSettings.getInstance()

  /** The switch as the page shows it, applied or not. */
  private val isEnabled = MutableStateFlow(settings.isNextEditEnabled)

  fun Panel.displayNextEditSettingsPanel(
    scope: CoroutineScope,
    modeCompatible: ComponentPredicate,
    localModelConfigured: ComponentPredicate,
    cloudSettings: Panel.() -> Unit,
  ) {
    row {
      val box = checkBox("Suggest next edits").bindSelected(settings::isNextEditEnabled).enabledIf(modeCompatible).component
      box.addItemListener { isEnabled.value = box.isSelected }
    }
    row { label("A local model is set up for completion; next edit suggestions still use the cloud.") }
      .visibleIf(localModelConfigured)
    cloudSettings()
  }

  fun isNesEligiblePredicate(scope: CoroutineScope): ComponentPredicate = isEnabled.predicate(scope) { it }
}
