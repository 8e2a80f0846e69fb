package com.intellij.ml.llm.core.providers

import com.intellij.openapi.components.service

/**
 * The settings of custom models: whether local mode is on, and the local model chosen for completion, if any.
 */
internal class LlmCustomModelsSettingsManager {
  var isLocalModeEnabled: Boolean = false
  /**
   * Null when no model is chosen; it is independent of isLocalModeEnabled.
   */
  var localCompletionModel: String? = null

  companion object {
    fun getInstance(): LlmCustomModelsSettingsManager = service()
  }
}
