/*
 * Exposes a flow of AiaLlmStreamText as a flow of content strings.
 */
package com.intellij.ml.llm.completion.cloud.client.mainEditor

import com.intellij.ml.llm.core.models.api.AiaLlmStreamText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapContentFlow(private val source: Flow<AiaLlmStreamText>) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    // Each collect call collects the source again through a new MapContentCollector, so no state
    // is shared between collectors.
    source.collect(MapContentCollector(collector))
  }
}
