package com.intellij.ml.llm.completion.cloud.context.mainEditor

import ai.grazie.code.features.common.completion.context.CollectedContext

import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that maps [CollectedContext] values, emitted by an upstream [Flow], into [ContextItem], using a
 * [FlowCollector] wrapping a downstream [FlowCollector].
 *
 * Complementary to [CodeEngineContextCollectorAdapterMapCollector].
 */
class CodeEngineContextCollectorAdapterMapFlow(
    private val flow: Flow<CollectedContext>,
    private val adapter: CodeEngineContextCollectorAdapter,
    private val request: CloudCompletionRequest
) : Flow<ContextItem> {
    /**
     * Nothing runs until collect is called. Each call collects the upstream flow again, through a
     * new wrapping collector, in the caller's coroutine and without buffering.
     */
    override suspend fun collect(collector: FlowCollector<ContextItem>) {
        flow.collect(CodeEngineContextCollectorAdapterMapCollector(collector, adapter, request))
    }
}
