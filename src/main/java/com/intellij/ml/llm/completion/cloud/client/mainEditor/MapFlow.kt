/*
 * Collecting runs the upstream through MapCollector, turning it into a flow of TaskStreamText
 * content strings.
 */
package com.intellij.ml.llm.completion.cloud.client.mainEditor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapFlow(private val flow: Flow<Any>) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    flow.collect(MapCollector(collector))
  }
}
