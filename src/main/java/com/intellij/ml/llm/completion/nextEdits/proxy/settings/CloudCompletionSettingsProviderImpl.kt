/*
 * Answers the next-edits backend's questions about cloud completion from the global completion
 * settings and the per-language kits. The per-position checks share resolveLanguage, which builds
 * a direct-call inline completion request at the offset and asks the ML language utilities for the
 * most accurate language there. Callers of those checks must hold read access. Enabling languages
 * first resolves their kit settings in the caller's context, then switches to the EDT to turn them
 * on.
 */
package com.intellij.ml.llm.completion.nextEdits.proxy.settings

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionSettings
import com.intellij.ml.inline.completion.impl.lang.MLCompletionLanguageUtils
import com.intellij.ml.llm.completion.cloud.CloudCompletionLocalModelUtils
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKit
import com.intellij.ml.llm.completion.cloud.kit.universal.isUniversalKit
import com.intellij.ml.llm.completion.cloud.settings.CloudCompletionPolicy
import com.intellij.ml.llm.completion.cloud.settings.CloudCompletionSettings
import com.intellij.ml.llm.core.providers.LlmCustomModelsSettingsManager
import com.intellij.ml.llm.nextEdits.backend.settings.CloudCompletionSettingsProvider
import com.intellij.openapi.application.EDT
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.ThreadingAssertions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CloudCompletionSettingsProviderImpl : CloudCompletionSettingsProvider {

  override val isIndicatorEnabled: Boolean
    get() = CloudCompletionSettings.getInstance().state.completionIndicator

  override val isCompletionInCommentsEnabled: Boolean
    get() = CloudCompletionSettings.getInstance().state.allowCompletionInComments

  override val isLocalModelConfigured: Boolean
    get() = CloudCompletionLocalModelUtils.isLocalModelSelected()

  /**
   * Only the Creative policy turns syntax checking off. This when has no else branch, so every
   * policy value needs its own case.
   */
  override val isSyntaxCheckEnabled: Boolean
    get() = when (CloudCompletionSettings.getInstance().state.policy) {
      CloudCompletionPolicy.Creative -> false
      CloudCompletionPolicy.Balanced -> true
      CloudCompletionPolicy.Focused -> true
    }

  /**
   * The global completion switch is checked first, then local mode, which rules out cloud
   * completion. A language with no kit, or with an experimental kit, counts as disabled whatever
   * its own setting says.
   */
  override fun isCloudCompletionEnabledInSettingsAt(editor: Editor, psiFile: PsiFile, offset: Int): Boolean {
    if (!MLCompletionSettings.getInstance().isCompletionEnabled) return false
    if (LlmCustomModelsSettingsManager.getInstance().isLocalModeEnabled) return false

    val language = resolveLanguage(editor, psiFile, offset)
    val kit = CloudCompletionLanguageKit.get(language) ?: return false
    if (kit.isExperimental) return false

    return kit.languageSettings.isEnabled
  }

  /**
   * A position is supported only when its language has a kit and that kit is not the universal
   * kit. No settings are read here.
   */
  override fun isCloudCompletionSupportedAt(editor: Editor, psiFile: PsiFile, offset: Int): Boolean {
    val language = resolveLanguage(editor, psiFile, offset)
    val kit = CloudCompletionLanguageKit.get(language) ?: return false
    return !kit.isUniversalKit
  }

  private fun resolveLanguage(editor: Editor, psiFile: PsiFile, offset: Int): Language {
    ThreadingAssertions.assertReadAccess()
    val caret = editor.caretModel.currentCaret
    // The request covers an empty range at offset, so the language is detected at that point and
    // not at the caret.
    val request = InlineCompletionRequest(
      event = InlineCompletionEvent.DirectCall(editor, caret),
      file = psiFile,
      editor = editor,
      document = editor.document,
      startOffset = offset,
      endOffset = offset,
    )
    return MLCompletionLanguageUtils.getMostAccurateLanguage(request)
  }

  override suspend fun enableCloudCompletionFor(languages: List<Language>) {
    // Language.ANY is dropped. Languages with no kit, or whose kit is the universal kit, are
    // skipped, so only dedicated per-language settings get enabled.
    val settings = languages
      .filter { it != Language.ANY }
      .mapNotNull { language ->
        CloudCompletionLanguageKit.get(language)
          ?.takeIf { !it.isUniversalKit }
          ?.languageSettings
      }
    // Only the toggling runs on the EDT. The kit lookups above stay in the caller's context.
    withContext(Dispatchers.EDT) {
      settings.forEach { languageSettings ->
        languageSettings.toggle(true)
      }
    }
  }
}
