/*
 * Forwards only AiaLlmStreamText values to the downstream collector and quietly drops nulls and
 * every other type.
 */
package com.intellij.ml.llm.completion.impl

import com.intellij.ml.llm.core.models.api.AiaLlmStreamText
import kotlinx.coroutines.flow.FlowCollector

class SendChatFilterFlowCollector(private val downstream: FlowCollector<AiaLlmStreamText>): FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    if (value is AiaLlmStreamText) {
      downstream.emit(value)
    }
  }
}
