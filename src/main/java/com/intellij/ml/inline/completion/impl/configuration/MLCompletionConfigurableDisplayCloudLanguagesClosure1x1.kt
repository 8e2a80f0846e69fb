/*
 * Row builder that hands the captured language kit descriptors to the configurable, which renders
 * their checkboxes into the given row.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ui.dsl.builder.Row

internal class MLCompletionConfigurableDisplayCloudLanguagesClosure1x1(
  private val configurable: MLCompletionConfigurable,
  private val languageDescriptors: List<LanguageKitDescriptor>,
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    configurable.languageKitCheckboxes(row, languageDescriptors)
  }
}
