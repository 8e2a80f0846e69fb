/*
 * Turns a flow of editor history places into a flow of context items, without doing any work until
 * it is collected; it then wraps the downstream collector in RecentLocationsChunkCollector.
 */
package com.intellij.ml.llm.completion.cloud.context.mainEditor

import ai.grazie.code.features.common.completion.context.strategy.FullLineRagStrategyConfiguration

import com.intellij.openapi.fileEditor.impl.IdeDocumentHistoryImpl
import com.intellij.psi.PsiFile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that maps recent locations, associated to some file, to their chunks as
 * [ContextItem] values, using [RecentLocationsChunkCollector].
 */
class RecentLocationsChunkFlow(
    private val source: Flow<IdeDocumentHistoryImpl.PlaceInfo>,
    private val locations: Collection<Any>,
    private val contextCollector: RecentLocationsContextCollector,
    private val configuration: FullLineRagStrategyConfiguration,
    private val file: PsiFile
) : Flow<ContextItem> {
    /**
     * Every call collects the source again with a fresh wrapper that shares the same locations,
     * configuration and file, so each emitted place is read against identical settings.
     */
    override suspend fun collect(collector: FlowCollector<ContextItem>) {
        source.collect(RecentLocationsChunkCollector(collector, locations, contextCollector, configuration, file))
    }
}
