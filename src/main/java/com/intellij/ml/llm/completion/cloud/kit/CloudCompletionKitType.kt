package com.intellij.ml.llm.completion.cloud.kit

/**
 * Tells a kit for a language from a kit for a feature that spans languages.
 */
enum class CloudCompletionKitType {
  LANGUAGE,
  /**
   * The settings page lists every kit that isn't LANGUAGE as a feature.
   */
  FEATURE,
}
