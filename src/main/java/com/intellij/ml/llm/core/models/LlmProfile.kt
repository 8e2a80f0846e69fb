package com.intellij.ml.llm.core.models

/**
 * An LLM profile of the AI platform, with the prompt ids it serves.
 */
internal data class LlmProfile(val id: String, val promptIds: Set<String>)
