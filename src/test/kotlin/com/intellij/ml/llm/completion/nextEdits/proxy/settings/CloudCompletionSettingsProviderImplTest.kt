/*
 * Checks the CloudCompletionSettingsProvider service against the settings it reads: the policy,
 * custom local models, the ML completion switch and per-language kit states. at() builds an empty
 * editor and a file in the given language under a read action. It then asks either whether cloud
 * completion is enabled in settings there or whether it is supported there. Each test changes
 * shared settings and puts them back in finally.
 */
package com.intellij.ml.llm.completion.nextEdits.proxy.settings

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionSettings
import com.intellij.ml.llm.completion.cloud.kit.*
import com.intellij.ml.llm.completion.cloud.settings.*
import com.intellij.ml.llm.core.providers.LlmCustomModelsSettingsManager
import com.intellij.ml.llm.nextEdits.backend.settings.CloudCompletionSettingsProvider
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.*
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import kotlin.test.*
import kotlinx.coroutines.runBlocking

class CloudCompletionSettingsProviderImplTest {
  private val provider = service<CloudCompletionSettingsProvider>()
  /**
   * This is the live settings state, so changes made here are seen by the provider.
   */
  private val state = CloudCompletionSettings.getInstance().state

  private fun at(language: Language, supported: Boolean = false): Boolean = runBlocking {
    readAction {
      val (editor, file) = Editor(Document("")) to PsiFile(VirtualFile("/p/A"), language)
      // Both questions are asked at offset 0 of the empty document.
      if (supported) provider.isCloudCompletionSupportedAt(editor, file, 0) else provider.isCloudCompletionEnabledInSettingsAt(editor, file, 0)
    }
  }

  @Test
  fun `each member answers from the settings it reads`() {
    assertIs<CloudCompletionSettingsProviderImpl>(provider)
    val models = LlmCustomModelsSettingsManager.getInstance()
    val completion = MLCompletionSettings.getInstance()
    val policy = state.policy
    try {
      // With the Creative policy the test expects the indicator on and comments and syntax check
      // off. Setting a local model makes isLocalModelConfigured true.
      state.policy = CloudCompletionPolicy.Creative
      models.localCompletionModel = "local"
      provider.run { assertEquals(listOf(true, false, false, true), listOf(isIndicatorEnabled, isCompletionInCommentsEnabled, isSyntaxCheckEnabled, isLocalModelConfigured)) }
      // kotlin's kit is experimental; Rust has none.
      assertEquals(listOf(true, false, true, false), listOf(at(JAVA), at(KOTLIN), at(KOTLIN, true), at(Language("Rust"), true)))
      // Turning on local mode makes Java's answer false, as does switching completion off in the
      // ML settings below.
      models.isLocalModeEnabled = true
      assertFalse(at(JAVA))
      models.isLocalModeEnabled = false
      completion.isCompletionEnabled = false
      assertFalse(at(JAVA))
    }
    finally {
      state.policy = policy
      models.localCompletionModel = null
      models.isLocalModeEnabled = false
      // These are reset to fixed values rather than to what was there before.
      completion.isCompletionEnabled = true
    }
  }

  @Test
  fun `enableCloudCompletionFor switches on the languages' own kits only`() = runBlocking {
    // A copy is taken because state.languages is changed in place below.
    val saved = HashMap(state.languages)
    try {
      // Every listed language starts switched off, ANY included.
      state.languages += listOf(JAVA, SQL, Language.ANY).map { it.id to false }
      provider.enableCloudCompletionFor(listOf(JAVA, SQL, Language.ANY, Language("Rust")))
      // Java and SQL have kits and are switched on. ANY stays off, and Rust, which has no kit,
      // gets no entry.
      assertEquals(mapOf(JAVA.id to true, SQL.id to true, Language.ANY.id to false), state.languages)
    }
    finally {
      state.languages.clear()
      state.languages.putAll(saved)
    }
  }
}
