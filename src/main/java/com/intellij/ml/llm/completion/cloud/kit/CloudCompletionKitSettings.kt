package com.intellij.ml.llm.completion.cloud.kit

import com.intellij.lang.Language
import com.intellij.ml.llm.completion.cloud.settings.CloudCompletionSettings

/**
 * The cloud completion switch of one language, kept in the cloud completion settings; a language is on until it
 * is switched off.
 */
class CloudCompletionKitSettings(val language: Language) {
  val isEnabled: Boolean
    get() = CloudCompletionSettings.getInstance().state.languages[language.id] ?: true

  fun toggle(value: Boolean) {
    // Writes the shared state at once, even when the value is true.
    CloudCompletionSettings.getInstance().state.languages[language.id] = value
  }
}
