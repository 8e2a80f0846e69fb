package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ml.llm.completion.cloud.kit.universal.UniversalCloudCompletionKit
import com.intellij.ui.dsl.builder.Row

internal class MLCompletionConfigurableLanguageKitCheckboxesCheckboxCellsClosure1x2x1x2(
  private val configurable: MLCompletionConfigurable,
) : (Row) -> Unit {
  /**
   * The universal completion checkbox: the universal kit's switch serves the languages without a kit of their own.
   */
  override fun invoke(row: Row) {
    // The universal kit has hideInSettings, so the descriptors leave it out and its checkbox is
    // added here. Each instance keeps its switch under the id of Language.ANY, so new instances
    // share it.
    val kit = UniversalCloudCompletionKit()
    val descriptor = LanguageKitDescriptor("Other languages", kit.kitType, kit.languageSettings)
    // Shown only while the chosen mode supports the kit: any mode but LOCAL.
    configurable.kitCheckbox(row, descriptor).visibleIf(configurable.supportedByCurrentMode(descriptor))
  }
}
