// Stand-in for the IDE platform: a request for inline completion and the event that made it.
package com.intellij.codeInsight.inline.completion

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

interface InlineCompletionEvent {
  class DirectCall(val editor: Editor, val caret: Caret) : InlineCompletionEvent
}

class InlineCompletionRequest(
  val event: InlineCompletionEvent,
  val file: PsiFile,
  val editor: Editor,
  val document: Document,
  val startOffset: Int,
  val endOffset: Int,
)
