/*
 * A row callback that puts the Features: label at the start of a row.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ui.dsl.builder.Row

internal object MLCompletionConfigurableFeatureKitCheckboxesClosure1x1 : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.label("Features:")
  }
}
