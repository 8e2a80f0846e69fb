package com.intellij.ml.llm.core.models

import com.intellij.openapi.components.service

/**
 * The LLM profiles shipped in `profiles.txt` beside this class: one line a profile, its id and then the prompt ids
 * it serves.
 */
internal class LlmProfileService {
  /**
   * The line "p1 a b a" gives LlmProfile("p1", {"a", "b"}). Blank lines are dropped, and a missing
   * resource fails when the service is made.
   */
  private val profiles: List<LlmProfile> = LlmProfileService::class.java.getResource("profiles.txt")!!.readText()
    .lines().map { it.trim().split(Regex("\\s+")) }.filter { it[0].isNotEmpty() }
    .map { LlmProfile(it[0], it.drop(1).toSet()) }

  /**
   * Keeps the file's order; an unknown prompt id gives an empty list.
   */
  fun getAvailableProfilesForPromptId(promptId: String): List<LlmProfile> = profiles.filter { promptId in it.promptIds }

  companion object {
    fun getInstance(): LlmProfileService = service()
  }
}
