/*
 * Turns streamed completion proposals into a flow of raw proposals whose text grows as chunks
 * arrive. Each proposal gets its own channel flow. That flow appends the chunk text, feeds the
 * chunk details into a TokensAggregation, and sends either after every chunk or once at the end,
 * depending on the streaming policy. Each sent proposal carries the last chunk's details with the
 * token statistics gathered so far. Flows for several proposals are merged and run concurrently,
 * repeated texts in a row are dropped, and each flow is wrapped by assertCollectedOnce.
 */
package com.intellij.ml.llm.completion.cloud.execution

import com.intellij.ml.inline.completion.impl.DetailsHolder
import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.StreamingProposal
import com.intellij.ml.inline.completion.impl.kit.StreamingPolicy
import com.intellij.ml.inline.completion.impl.logs.mlApi.TokensInfo
import com.intellij.ml.inline.completion.utils.CompletionStreamingUtils.assertCollectedOnce
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.merge

object StreamingProcessor {

  /**
   * Result of one build call: the combined token info, a score computed from the raw
   * probabilities, and the rollback prefix if any chunk supplied one.
   */
  private data class AggregatedTokens(
    val info: TokensInfo,
    val normalizedGenerationScore: Double?,
    val rollbackPrefix: String?,
  )

  /**
   * Gathers token data across all chunks of one proposal; tokens and probabilities are always
   * concatenated, while the optional series are kept only as long as every chunk supplies them.
   */
  private class TokensAggregation {
    private val tokens = mutableListOf<String>()
    private val probabilities = mutableListOf<Double>()
    private val normalizedProbabilities = mutableListOf<Double>()
    private val tokenEntropies = mutableListOf<Double>()

    /**
     * Becomes false permanently once a chunk lacks normalized probabilities, and the list is
     * cleared, so a partial series is never reported; for example, chunks with [0.9], then null,
     * then [0.8] give null.
     */
    private var hasNormalizedProbabilities = true
    private var hasTokenEntropies = true
    private var rollbackPrefix: String? = null

    fun appendDetails(details: DetailsHolder) {
      // A chunk without TOKENS_INFO is skipped entirely, so its rollback prefix is ignored as
      // well.
      val tokensInfo = details[MLCompletionProposalsDetails.TOKENS_INFO] ?: return
      tokens += tokensInfo.tokens
      probabilities += tokensInfo.probabilities.toList()

      if (hasNormalizedProbabilities) {
        val chunkNormalizedProbabilities = tokensInfo.normalizedProbabilities
        if (chunkNormalizedProbabilities == null) {
          hasNormalizedProbabilities = false
          normalizedProbabilities.clear()
        }
        else {
          normalizedProbabilities += chunkNormalizedProbabilities.toList()
        }
      }

      if (hasTokenEntropies) {
        val chunkTokenEntropies = tokensInfo.tokenEntropies
        if (chunkTokenEntropies == null) {
          hasTokenEntropies = false
          tokenEntropies.clear()
        }
        else {
          tokenEntropies += chunkTokenEntropies.toList()
        }
      }

      // The first non-null rollback prefix wins, and later chunks cannot replace it.
      if (rollbackPrefix == null) {
        rollbackPrefix = details[MLCompletionProposalsDetails.ROLLBACK_PREFIX]
      }
    }

    fun build(fullProposal: String): AggregatedTokens? {
      // With no tokens from any chunk this returns null, and mergeDetails then sends the last
      // details without token statistics.
      if (tokens.isEmpty()) return null

      val probabilitiesArray = probabilities.toDoubleArray()
      val normalizedProbabilitiesArray = if (hasNormalizedProbabilities) normalizedProbabilities.toDoubleArray() else null
      val tokenEntropiesArray = if (hasTokenEntropies) tokenEntropies.toDoubleArray() else null
      // Cumulative arrays are computed from the whole concatenated series, so every build
      // recomputes them over all chunks received so far.
      val cumulativeProbabilities = CloudCompletionTokenMetrics.cumulativeSum(probabilitiesArray)
      val cumulativeNormalizedProbabilities = normalizedProbabilitiesArray?.let { CloudCompletionTokenMetrics.cumulativeSum(it) }

      val tokensInfo = TokensInfo(
        fullProposal,
        tokens.toList(),
        probabilitiesArray,
        normalizedProbabilitiesArray,
        cumulativeProbabilities,
        cumulativeNormalizedProbabilities,
        tokenEntropiesArray,
      )

      return AggregatedTokens(
        info = tokensInfo,
        normalizedGenerationScore = CloudCompletionTokenMetrics.normalizedGenerationScore(probabilitiesArray),
        rollbackPrefix = rollbackPrefix,
      )
    }
  }

  fun extractRawProposals(proposals: List<StreamingProposal>, streamingPolicy: StreamingPolicy): Flow<RawMLCompletionProposal> {
    // Each proposal streams independently; merge collects them concurrently, so emissions from
    // different proposals interleave in arrival order.
    val extractionFlows = proposals.map { extractRawProposals(it, streamingPolicy) }
    return merge(*extractionFlows.toTypedArray())
  }

  fun extractRawProposals(proposal: StreamingProposal, streamingPolicy: StreamingPolicy): Flow<RawMLCompletionProposal> {
    // Drops an emission whose text equals the previous one; under EVERY_CHUNK, a chunk with an
    // empty suggestion therefore produces nothing new.
    return channelFlow<RawMLCompletionProposal>(StreamingProcessorExtractRawProposalsClosure(proposal, streamingPolicy))
      .distinctUntilChangedBy { it.suggestion }
      .assertCollectedOnce()
  }

  // Copies the last details and attaches the token statistics aggregated so far.
  private fun mergeDetails(fullProposal: String, lastDetails: DetailsHolder, tokensAggregation: TokensAggregation): DetailsHolder {
    // Results are set on the holder returned by clone, not on the chunk's own holder.
    val aggregated = tokensAggregation.build(fullProposal) ?: return lastDetails.clone()
    return lastDetails.clone().apply {
      set(MLCompletionProposalsDetails.TOKENS_INFO, aggregated.info)
      set(MLCompletionProposalsDetails.NORMALIZED_GENERATION_SCORE, aggregated.normalizedGenerationScore)
      // The rollback prefix is set only when some chunk supplied one; otherwise the value carried
      // by the cloned details stays.
      aggregated.rollbackPrefix?.let { rollbackPrefix ->
        set(MLCompletionProposalsDetails.ROLLBACK_PREFIX, rollbackPrefix)
      }
    }
  }

  /**
   * The `channelFlow` block of one streamed proposal: sends the text so far, with the details of the last chunk and
   * the token statistics of all chunks, after every chunk or only once at the end, as [policy] says.
   */
  private class StreamingProcessorExtractRawProposalsClosure(
    private val proposal: StreamingProposal,
    private val policy: StreamingPolicy,
  ) : suspend (ProducerScope<RawMLCompletionProposal>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<RawMLCompletionProposal>) {
      // This state is local to one invocation, so the text and statistics start empty each time
      // the flow is collected.
      val fullProposal = StringBuilder()
      val tokensAggregation = TokensAggregation()
      var lastDetails: DetailsHolder? = null
      // The text and token statistics cover all chunks so far, while the other details come only
      // from the holder passed in.
      suspend fun send(details: DetailsHolder) {
        val text = fullProposal.toString()
        scope.send(RawMLCompletionProposal(text, mergeDetails(text, details, tokensAggregation)))
      }
      proposal.collect { chunk ->
        fullProposal.append(chunk.suggestion)
        tokensAggregation.appendDetails(chunk.details)
        lastDetails = chunk.details
        // Sends growing prefixes; for example, chunks "fo" and "o" send "fo" and then "foo".
        if (policy == StreamingPolicy.EVERY_CHUNK) send(chunk.details)
      }
      // Sends once after the stream completes; if no chunk arrived, lastDetails is null and
      // nothing is sent.
      if (policy == StreamingPolicy.ONLY_AT_END) lastDetails?.let { send(it) }
    }
  }
}
