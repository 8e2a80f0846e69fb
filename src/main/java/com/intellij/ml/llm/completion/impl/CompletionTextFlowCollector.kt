/*
 * Passes each incoming chunk's content string to the downstream collector, in arrival order, and
 * suspends until downstream has handled it.
 */
package com.intellij.ml.llm.completion.impl

import com.intellij.ml.llm.core.models.api.AiaLlmStreamText

import kotlinx.coroutines.flow.FlowCollector

internal class CompletionTextFlowCollector(
  private val downstream: FlowCollector<String>,
) : FlowCollector<AiaLlmStreamText> {
  override suspend fun emit(value: AiaLlmStreamText) {
    downstream.emit(value.content)
  }
}
