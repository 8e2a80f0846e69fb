/*
 * A panel callback that adds the given CloudCompletionSettingsUI's cloud completion options to the
 * panel it receives.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ui.dsl.builder.Panel

internal class MLCompletionConfigurableDisplayNextEditSectionClosure1x1x1x1(
  private val cloudUi: CloudCompletionSettingsUI,
) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    with(cloudUi) { panel.cloudCompletionOptions() }
  }
}
