/*
 * Replaces each AiaLlmStreamText with its content string, emitting exactly one string per input,
 * in the same order.
 */
package com.intellij.ml.llm.completion.cloud.client.mainEditor

import com.intellij.ml.llm.core.models.api.AiaLlmStreamText
import kotlinx.coroutines.flow.FlowCollector

class MapContentCollector(private val downstream: FlowCollector<String>) : FlowCollector<AiaLlmStreamText> {
  override suspend fun emit(value: AiaLlmStreamText) {
    downstream.emit(value.content)
  }
}
