/*
 * Sends each upstream value's content string downstream.
 */
package com.intellij.ml.llm.completion.impl

import com.intellij.ml.llm.core.models.api.AiaLlmStreamText
import kotlinx.coroutines.flow.FlowCollector

class SendChatMapFlowCollector(private val downstream: FlowCollector<String>): FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // Any value that is not an AiaLlmStreamText, null included, makes this cast throw and ends
    // collection.
    val text = value as AiaLlmStreamText
    downstream.emit(text.content)
  }
}
