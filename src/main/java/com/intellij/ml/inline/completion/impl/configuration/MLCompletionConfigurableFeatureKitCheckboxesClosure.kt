/*
 * Panel builder for the feature kit section: a header row, then an indented block with one
 * checkbox row per descriptor.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ui.dsl.builder.Panel

internal class MLCompletionConfigurableFeatureKitCheckboxesClosure(
  private val descriptors: List<LanguageKitDescriptor>,
  private val configurable: MLCompletionConfigurable,
) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    panel.row(init = MLCompletionConfigurableFeatureKitCheckboxesClosure1x1)
    panel.indent {
      for (descriptor in descriptors) {
        // Visibility follows the predicate for this descriptor, so the row shows only while the
        // current mode supports it.
        row { configurable.kitCheckbox(this, descriptor) }
          .visibleIf(configurable.supportedByCurrentMode(descriptor))
      }
    }
  }
}
