/*
 * Emits each value's TaskStreamText content string downstream; values of another type fail the
 * cast with ClassCastException.
 */
package com.intellij.ml.llm.completion.cloud.client.mainEditor

import ai.grazie.model.task.data.v3.TaskStreamText
import kotlinx.coroutines.flow.FlowCollector

class MapCollector(private val collector: FlowCollector<String>) : FlowCollector<Any> {
  override suspend fun emit(value: Any) {
    collector.emit((value as TaskStreamText).content)
  }
}
