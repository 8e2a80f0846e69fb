package com.intellij.ml.llm.core.models.api

/**
 * A chunk of a chat model's streamed answer.
 */
data class AiaLlmStreamText(val content: String)
