/*
 * Checks the stream adapters over a mixed flow. FilterIsInstanceFlow keeps only TaskStreamText
 * chunks, the three chat filters keep only AiaLlmStreamText chunks, and each map flow turns its
 * chunks into their content strings.
 */
package com.intellij.ml.llm.completion.cloud.client.mainEditor

import ai.grazie.model.task.data.v3.TaskStreamText
import com.intellij.ml.llm.completion.impl.*
import com.intellij.ml.llm.core.models.api.AiaLlmStreamText
import kotlin.test.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.runBlocking

class TextFlowsTest {
  @Test
  fun `filter flows pass only their chunk type and map flows give each chunk's content`() = runBlocking {
    val task = TaskStreamText("task")
    val chat = AiaLlmStreamText("chat")
    // The Int is a type that no filter keeps.
    val mixed = flowOf(task, chat, 1)
    assertEquals(listOf<Any>(task), FilterIsInstanceFlow(mixed).toList())
    for (filtered in listOf(FilterIsInstanceContentFlow(mixed), SendChatFilterFlow(mixed), SendCompletionFilterFlow(mixed))) {
      assertEquals(listOf(chat), filtered.toList())
    }
    assertEquals(listOf("task"), MapFlow(FilterIsInstanceFlow(mixed)).toList())
    assertEquals(listOf("chat"), MapContentFlow(FilterIsInstanceContentFlow(mixed)).toList())
    assertEquals(listOf("chat"), SendChatMapFlow(SendChatFilterFlow(mixed)).toList())
  }
}
