package com.intellij.ml.llm.completion.cloud.context.mainEditor

import ai.grazie.code.features.common.completion.context.CollectedContext

import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest

import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] that maps each received [CollectedContext] to a [ContextItem] and emits it to the
 * wrapped downstream collector.
 *
 * Complementary to flows created through [CodeEngineContextCollectorAdapterMapFlow].
 */
class CodeEngineContextCollectorAdapterMapCollector(
    private val collector: FlowCollector<ContextItem>,
    private val adapter: CodeEngineContextCollectorAdapter,
    private val request: CloudCompletionRequest
) : FlowCollector<CollectedContext> {
    /**
     * Passes each value through one at a time and in upstream order. Every path must be an
     * IJVirtualPath, or the cast throws ClassCastException and collection stops.
     */
    override suspend fun emit(value: CollectedContext) {
        collector.emit(
            ContextItem(
                value.origin,
                value.type.name,
                adapter.projectFilePath(value.path as IJVirtualPath, request.project),
                value.content
            )
        )
    }
}
