package com.intellij.ml.llm.nextEdits.backend.settings

import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

/**
 * What next edit suggestions read of the cloud completion settings.
 */
interface CloudCompletionSettingsProvider {
  val isIndicatorEnabled: Boolean
  val isCompletionInCommentsEnabled: Boolean
  val isLocalModelConfigured: Boolean
  val isSyntaxCheckEnabled: Boolean

  fun isCloudCompletionEnabledInSettingsAt(editor: Editor, psiFile: PsiFile, offset: Int): Boolean

  fun isCloudCompletionSupportedAt(editor: Editor, psiFile: PsiFile, offset: Int): Boolean

  /**
   * Switches cloud completion on for the given languages.
   */
  suspend fun enableCloudCompletionFor(languages: List<Language>)
}
