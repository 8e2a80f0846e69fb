/*
 * Panel builder for the language kit section: a header row, then an indented grid of checkbox
 * cells placed two per row. Each descriptor adds one cell initializer, shown only while the
 * current mode supports it, and one more initializer from the configurable is appended last.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row

internal class MLCompletionConfigurableLanguageKitCheckboxesClosure(
  private val descriptors: List<LanguageKitDescriptor>,
  private val configurable: MLCompletionConfigurable,
) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    panel.row(init = MLCompletionConfigurableLanguageKitCheckboxesClosure1x1)
    panel.indent {
      // Cells are collected as initializers first so they can be paired up; none runs until
      // twoColumnsRow calls it.
      val cellInitializers = buildList<Row.() -> Unit> {
        descriptors.forEach { descriptor ->
          add {
            configurable.kitCheckbox(this, descriptor).visibleIf(configurable.supportedByCurrentMode(descriptor))
          }
        }
        add(MLCompletionConfigurableLanguageKitCheckboxesCheckboxCellsClosure1x2x1x2(configurable))
      }
      // Lay the cells out two per row
      cellInitializers.chunked(2).forEach { pair ->
        twoColumnsRow(pair.getOrNull(0), pair.getOrNull(1))
      }
    }
  }
}
