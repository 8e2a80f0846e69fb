/*
 * Turns an untyped upstream flow into a flow of text, mapping each element through
 * SendChatMapFlowCollector.
 */
package com.intellij.ml.llm.completion.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SendChatMapFlow(private val upstream: Flow<Any?>) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    upstream.collect(SendChatMapFlowCollector(collector))
  }
}
