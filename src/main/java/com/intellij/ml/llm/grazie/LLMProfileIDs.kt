package com.intellij.ml.llm.grazie

import ai.grazie.model.llm.profile.LLMProfileID
import com.intellij.ml.llm.core.models.LlmProfile

/**
 * The AI platform's id of the profile.
 */
internal fun LlmProfile.toLLMProfileID(): LLMProfileID = LLMProfileID(id)
