package com.intellij.ml.llm.completion.cloud.context.mainEditor

import ai.grazie.code.features.common.completion.context.strategy.FullLineRagStrategyConfiguration
import com.intellij.openapi.fileEditor.impl.IdeDocumentHistoryImpl
import com.intellij.psi.PsiFile

/**
 * Collects context from the places the user has recently been to in the editor.
 */
class RecentLocationsContextCollector : ContextCollector {
  /**
   * The [lines] lines of [text] around the line that holds [offset]; all of it when the text is shorter.
   */
  fun chunkAround(text: String, offset: Int, lines: Int): String {
    val all = text.lines()
    // Counts the '\n' before offset; an offset past the end counts them all, and a negative one
    // makes take throw.
    val caretLine = text.take(offset).count { it == '\n' }
    val start = (caretLine - lines / 2).coerceIn(0, maxOf(0, all.size - lines))
    return all.subList(start, minOf(all.size, start + lines)).joinToString("\n")
  }
}

/**
 * The text around the place's caret, `configuration.chunkSize` lines; null when the place lies in [file], the file
 * being completed, or in a file that [locations] already holds.
 */
internal fun IdeDocumentHistoryImpl.PlaceInfo.retrieveChunk(
  locations: Collection<Any>,
  collector: RecentLocationsContextCollector,
  configuration: FullLineRagStrategyConfiguration,
  file: PsiFile,
): String? {
  // Checked before reading the file, so skipped places cost no read.
  if (this.file == file.virtualFile || this.file in locations) return null
  // The content is decoded as UTF-8.
  return collector.chunkAround(this.file.contentsToByteArray().decodeToString(), caretOffset, configuration.chunkSize)
}
