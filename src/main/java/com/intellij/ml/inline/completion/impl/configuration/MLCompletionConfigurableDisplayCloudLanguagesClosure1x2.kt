/*
 * Row builder that adds feature kit checkboxes to the row through the configurable.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ui.dsl.builder.Row

internal class MLCompletionConfigurableDisplayCloudLanguagesClosure1x2(
  private val featureDescriptors: List<LanguageKitDescriptor>,
  private val configurable: MLCompletionConfigurable,
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    // With an empty descriptor list this closure adds nothing to the row.
    if (featureDescriptors.isNotEmpty()) {
      configurable.featureKitCheckboxes(row, featureDescriptors)
    }
  }
}
