/*
 * Panel builder for the next-edit settings section. It renders nothing unless both the next-edit
 * UI and the cloud completion UI exist. Otherwise it passes the configurable's scope, two
 * visibility flags and a closure over the cloud UI to the next-edit UI's panel builder.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ui.dsl.builder.Panel

internal class MLCompletionConfigurableDisplayNextEditSectionClosure1x1(private val configurable: MLCompletionConfigurable) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    val nextUi = configurable.nextEditUI ?: return
    val cloudUi = configurable.cloudCompletionUI ?: return
    // with makes nextUi the receiver, which lets displayNextEditSettingsPanel, declared as a Panel
    // extension inside it, be called on panel.
    with(nextUi) {
      panel.displayNextEditSettingsPanel(
        configurable.scope,
        configurable.visibilityState.isModeCompatibleWithNextEdit(),
        configurable.visibilityState.isEditorLocalModelConfigured(),
        MLCompletionConfigurableDisplayNextEditSectionClosure1x1x1x1(cloudUi),
      )
    }
  }
}
