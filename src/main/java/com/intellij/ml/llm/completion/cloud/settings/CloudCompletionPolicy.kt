package com.intellij.ml.llm.completion.cloud.settings

enum class CloudCompletionPolicy {
  Creative,
  Balanced,
  /**
   * The combo box shows these names in this order.
   */
  Focused,
}
