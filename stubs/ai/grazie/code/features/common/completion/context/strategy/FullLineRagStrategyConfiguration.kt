// Stand-in for the AI platform's client library: how much context goes with a completion request.
package ai.grazie.code.features.common.completion.context.strategy

/** [chunkSize] is the number of lines of a chunk of context. */
data class FullLineRagStrategyConfiguration(val chunkSize: Int)
