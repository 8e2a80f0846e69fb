/*
 * Opens a temporary project folder so the plug-in's project activities run, then checks the
 * profile-to-client map that ModelClients ends up with: the expected chat profiles plus the
 * Alibaba completion profile.
 */
package com.intellij.ml.llm.completion.cloud.client

import ai.grazie.model.llm.profile.AlibabaProfileIDs
import ai.grazie.model.llm.profile.LLMProfileID
import com.intellij.ide.impl.ProjectUtil
import com.intellij.ml.llm.completion.cloud.client.mainEditor.*
import com.intellij.openapi.application.Application
import java.nio.file.Files
import kotlin.test.*
import kotlinx.coroutines.runBlocking

class ModelClientsTest {
  @Test
  fun `opening a project maps each shipped profile to its client, a shared one to the later client`() = runBlocking {
    val dir = Files.createTempDirectory("project").toString()
    // setProperty returns the previous value, which is restored right after opening. Meanwhile the
    // recent-projects file is written to the temporary folder rather than the user's config.
    val config = System.setProperty("idea.config.path", dir)
    assertNotNull(ProjectUtil.openProject(dir, null, true))
    config?.let { System.setProperty("idea.config.path", it) } ?: System.clearProperty("idea.config.path")
    // openProject only launches the post-startup activities, so waiting for background work lets
    // them fill the map before it is read.
    Application.awaitBackgroundWork()
    val chat = mapOf("google-gemini-flash" to GoogleClient, "google-vertex-claude" to AnthropicClient, "openai-gpt-mini" to OpenAiClient,
                     "openai-gpt" to OpenAiClient, "anthropic-claude-haiku" to AnthropicClient).mapKeys { LLMProfileID(it.key) }
    assertEquals(chat + (AlibabaProfileIDs.Completion.codeCompletion to CodeCompleteTaskClient.alibaba), ModelClients.getClients())
  }
}
