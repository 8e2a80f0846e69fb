/*
 * Wraps an untyped upstream so collectors see only AiaLlmStreamText items, and each collect
 * re-runs the upstream through SendCompletionFilterFlowCollector.
 */
package com.intellij.ml.llm.completion.impl

import com.intellij.ml.llm.core.models.api.AiaLlmStreamText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SendCompletionFilterFlow(private val upstream: Flow<Any?>) : Flow<AiaLlmStreamText>{
  override suspend fun collect(collector: FlowCollector<AiaLlmStreamText>) {
    upstream.collect(SendCompletionFilterFlowCollector(collector))
  }
}
