/*
 * Inline completion switches from an application service: completion, multi-line and next edit
 * start on, and the mode starts as CLOUD.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.openapi.components.service

class MLCompletionSettings {
  var isCompletionEnabled: Boolean = true
  var mode: MLCompletionMode = MLCompletionMode.CLOUD
  var isMultiLineEnabled: Boolean = true
  var isNextEditEnabled: Boolean = true

  companion object {
    fun getInstance(): MLCompletionSettings = service()
  }
}
