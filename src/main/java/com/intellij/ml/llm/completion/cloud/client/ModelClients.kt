/*
 * Builds, once per process, a map from LLM profile IDs to the main-editor cloud completion client
 * that serves each profile, then caches it. The first caller fills it under a mutex with a
 * double-checked null test, and later callers read the volatile field without locking. A project
 * startup activity triggers the build.
 */
package com.intellij.ml.llm.completion.cloud.client

import ai.grazie.model.llm.profile.AlibabaProfileIDs
import ai.grazie.model.llm.profile.LLMProfileID
import com.intellij.ml.llm.completion.cloud.client.mainEditor.AnthropicClient
import com.intellij.ml.llm.completion.cloud.client.mainEditor.ChatCompletionClient
import com.intellij.ml.llm.completion.cloud.client.mainEditor.CodeCompleteTaskClient
import com.intellij.ml.llm.completion.cloud.client.mainEditor.GoogleClient
import com.intellij.ml.llm.completion.cloud.client.mainEditor.MainEditorCloudCompletionClient
import com.intellij.ml.llm.completion.cloud.client.mainEditor.OpenAiClient
import com.intellij.ml.llm.core.models.LlmProfileService
import com.intellij.ml.llm.grazie.toLLMProfileID
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ModelClients {
  private val mutex = Mutex()

  @Volatile
  private var clients: Map<LLMProfileID, MainEditorCloudCompletionClient>? = null

  suspend fun getClients(): Map<LLMProfileID, MainEditorCloudCompletionClient> {
    // Already initialized: return without taking the lock
    clients?.let { return it }

    return mutex.withLock {
      // Re-checked after locking because another coroutine may have built the map while this one
      // waited.
      if (clients != null) {
        return@withLock clients!!
      }

      clients = buildMap<LLMProfileID, MainEditorCloudCompletionClient> {
        put(AlibabaProfileIDs.Completion.codeCompletion, CodeCompleteTaskClient.alibaba)

        // If several clients share a profile ID, the later client in this list overwrites the
        // earlier entry.
        listOf<ChatCompletionClient>(GoogleClient, OpenAiClient, AnthropicClient).forEach { client ->
          val profiles = LlmProfileService.getInstance()
            .getAvailableProfilesForPromptId(client.promptId)
            .map { profile -> profile.toLLMProfileID() }
          putAll(profiles.associateWith { client })
        }
      }

      return@withLock clients!!
    }
  }

  class Activity : ProjectActivity {
    override suspend fun execute(project: Project) {
      // The result is discarded because this call only fills the cache.
      ModelClients.getClients()
    }
  }
}
