/*
 * Forwards only TaskStreamText values to the wrapped collector; values of any other type are
 * dropped without error.
 */
package com.intellij.ml.llm.completion.cloud.client.mainEditor

import ai.grazie.model.task.data.v3.TaskStreamText
import kotlinx.coroutines.flow.FlowCollector

class FilterIsInstanceCollector(private val collector: FlowCollector<Any>) : FlowCollector<Any> {
  override suspend fun emit(value: Any) {
    if (value is TaskStreamText) {
      collector.emit(value)
    }
  }
}
