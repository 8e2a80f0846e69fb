package com.intellij.ml.llm.completion.cloud.context.mainEditor

import ai.grazie.code.features.common.completion.context.strategy.FullLineRagStrategyConfiguration

import com.intellij.openapi.application.readAction
import com.intellij.openapi.fileEditor.impl.IdeDocumentHistoryImpl
import com.intellij.psi.PsiFile

import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] implementation for the [RecentLocationsChunkFlow] class.
 *
 * For each recent location, reads its chunk inside a read action and emits it as a "Recent" [ContextItem];
 * locations without a chunk are skipped. A bit similar to [CodeEngineContextCollectorAdapterMapCollector].
 */
class RecentLocationsChunkCollector(
    private val collector: FlowCollector<ContextItem>,
    private val locations: Collection<Any>,
    private val contextCollector: RecentLocationsContextCollector,
    private val configuration: FullLineRagStrategyConfiguration,
    private val file: PsiFile
) : FlowCollector<IdeDocumentHistoryImpl.PlaceInfo> {
    /**
     * Only the chunk lookup runs inside the read action. The downstream emit, which may suspend,
     * runs after it, so the read lock is not held during emission. A null chunk emits nothing.
     */
    override suspend fun emit(value: IdeDocumentHistoryImpl.PlaceInfo) {
        readAction { value.retrieveChunk(locations, contextCollector, configuration, file) }
            ?.let { collector.emit(ContextItem("Recent", "File", value.file.path, it)) }
    }
}
