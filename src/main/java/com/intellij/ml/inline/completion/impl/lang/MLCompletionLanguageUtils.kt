/*
 * A stateless helper that picks the language in which an inline completion request is handled.
 */
package com.intellij.ml.inline.completion.impl.lang

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.lang.Language

internal object MLCompletionLanguageUtils {
  /**
   * The language of the request's file.
   */
  fun getMostAccurateLanguage(request: InlineCompletionRequest): Language = request.file.language
}
