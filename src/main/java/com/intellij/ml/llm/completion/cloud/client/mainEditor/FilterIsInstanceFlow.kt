/*
 * Collecting runs the upstream through FilterIsInstanceCollector, so the given collector receives
 * only TaskStreamText values.
 */
package com.intellij.ml.llm.completion.cloud.client.mainEditor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilterIsInstanceFlow(private val flow: Flow<Any>) : Flow<Any> {
  override suspend fun collect(collector: FlowCollector<Any>) {
    flow.collect(FilterIsInstanceCollector(collector))
  }
}
