package com.intellij.ml.llm.completion.cloud

import com.intellij.ml.llm.core.providers.LlmCustomModelsSettingsManager

internal object CloudCompletionLocalModelUtils {
  /**
   * Whether a local model is chosen for completion.
   */
  fun isLocalModelSelected(): Boolean = LlmCustomModelsSettingsManager.getInstance().localCompletionModel != null
}
