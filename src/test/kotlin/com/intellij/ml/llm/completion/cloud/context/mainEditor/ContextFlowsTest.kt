/*
 * Tests two context flows that turn collected material into ContextItems for a cloud completion
 * request. Code engine contexts are mapped with their paths, and recent editor places are cut into
 * line chunks around the caret.
 */
package com.intellij.ml.llm.completion.cloud.context.mainEditor

import ai.grazie.code.features.common.completion.context.*
import ai.grazie.code.features.common.completion.context.strategy.FullLineRagStrategyConfiguration
import com.intellij.lang.Language
import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.openapi.fileEditor.impl.IdeDocumentHistoryImpl.PlaceInfo
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import java.nio.file.Files
import kotlin.test.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.runBlocking

class ContextFlowsTest {
  @Test
  fun `context items have project-relative paths, full ones outside it`() = runBlocking {
    // /pq/B.kt starts with the string /p but lies outside the project, so it must keep its full
    // path.
    val contexts = listOf("/p/src/A.kt", "/pq/B.kt").map { CollectedContext("Engine", CollectedContextType.File, IJVirtualPath(VirtualFile(it)), "text") }
    val items = CodeEngineContextCollectorAdapterMapFlow(contexts.asFlow(), CodeEngineContextCollectorAdapter(), CloudCompletionRequest(Project("/p")))
    assertEquals(listOf(ContextItem("Engine", "File", "src/A.kt", "text"), ContextItem("Engine", "File", "/pq/B.kt", "text")), items.toList())
  }

  @Test
  fun `recent places give the lines around the caret, not in the completed file or a held one`() = runBlocking {
    val dir = Files.createTempDirectory("recent")
    val text = (1..9).joinToString("\n") { "line $it" }
    // Three temporary files with the same nine lines: completed is the file being completed, and
    // held is the one passed in as already held.
    val (completed, held, other) = listOf("A", "B", "C").map { VirtualFile(dir.resolve(it).toFile().apply { writeText(text) }.path) }
    // Carets at the start, inside line 5 and at the end.
    val places = listOf(completed to 30, held to 30, other to 0, other to 30, other to text.length).map { PlaceInfo(it.first, it.second) }
    val items = RecentLocationsChunkFlow(places.asFlow(), listOf(held), RecentLocationsContextCollector(), FullLineRagStrategyConfiguration(3),
                                         PsiFile(completed, Language("kotlin"))).toList()
    val chunks = listOf("1\nline 2\nline 3", "4\nline 5\nline 6", "7\nline 8\nline 9").map { ContextItem("Recent", "File", other.path, "line $it") }
    // The chunks are expected in the order of their places.
    assertEquals(chunks, items)
  }
}
