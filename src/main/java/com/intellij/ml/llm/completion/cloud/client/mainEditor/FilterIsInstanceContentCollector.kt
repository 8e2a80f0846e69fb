/*
 * Passes along only the AiaLlmStreamText items of an untyped stream, and serves as the per-item
 * filter that FilterIsInstanceContentFlow uses.
 */
package com.intellij.ml.llm.completion.cloud.client.mainEditor

import com.intellij.ml.llm.core.models.api.AiaLlmStreamText
import kotlinx.coroutines.flow.FlowCollector

class FilterIsInstanceContentCollector(private val downstream: FlowCollector<AiaLlmStreamText>) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // Null and values of any other type are dropped without error, so the downstream collector may
    // receive nothing.
    if (value is AiaLlmStreamText) {
      downstream.emit(value)
    }
  }
}
