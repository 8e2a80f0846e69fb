/*
 * Narrows a flow of arbitrary values to a flow of AiaLlmStreamText.
 */
package com.intellij.ml.llm.completion.cloud.client.mainEditor

import com.intellij.ml.llm.core.models.api.AiaLlmStreamText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilterIsInstanceContentFlow(private val source: Flow<*>) : Flow<AiaLlmStreamText> {
  override suspend fun collect(collector: FlowCollector<AiaLlmStreamText>) {
    // Nothing is filtered until collection starts, and each collect call collects the source again
    // through a new filter.
    source.collect(FilterIsInstanceContentCollector(collector))
  }
}
