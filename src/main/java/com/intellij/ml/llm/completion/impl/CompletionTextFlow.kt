/*
 * Wraps a flow of model stream chunks as a flow of their text. Each collect call collects the
 * source again through CompletionTextFlowCollector.
 */
package com.intellij.ml.llm.completion.impl

import com.intellij.ml.llm.core.models.api.AiaLlmStreamText

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class CompletionTextFlow(
  private val source: Flow<AiaLlmStreamText>,
) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    source.collect(CompletionTextFlowCollector(collector))
  }
}
