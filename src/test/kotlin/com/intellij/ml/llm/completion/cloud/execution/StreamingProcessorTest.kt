/*
 * Checks how StreamingProcessor turns streamed raw proposals into growing proposals under the
 * EVERY_CHUNK and ONLY_AT_END policies, merging the chunks' token details. chunk() builds a
 * proposal whose tokens are its characters, with one value repeated in every per-token series, so
 * expected sums and lists can be read straight off the inputs.
 */
package com.intellij.ml.llm.completion.cloud.execution

import com.intellij.ml.inline.completion.impl.*
import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails.NORMALIZED_GENERATION_SCORE
import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails.ROLLBACK_PREFIX
import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails.TOKENS_INFO
import com.intellij.ml.inline.completion.impl.kit.StreamingPolicy.*
import com.intellij.ml.inline.completion.impl.logs.mlApi.TokensInfo
import kotlin.test.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.runBlocking

class StreamingProcessorTest {
  /** A token a character, each of probability [p]; entropies always given. */
  private fun chunk(text: String, p: Double = 0.5, normalized: Boolean = true, rollbackPrefix: String? = null): RawMLCompletionProposal {
    val values = DoubleArray(text.length) { p }
    return RawMLCompletionProposal(text, DetailsHolder().apply {
      set(TOKENS_INFO, TokensInfo(text, text.map { "$it" }, values, values.takeIf { normalized }, values, null, values))
      set(ROLLBACK_PREFIX, rollbackPrefix)
    })
  }

  @Test
  fun `a proposal streams its growing text with the tokens so far, no repeats, once`() = runBlocking {
    val flow = StreamingProcessor.extractRawProposals(flowOf(chunk("a", 0.25), chunk(""), chunk("b", 1.0)), EVERY_CHUNK)
    val proposals = flow.toList()
    // The empty middle chunk adds no text, so it emits no repeat of a.
    assertEquals(listOf("a", "ab"), proposals.map { it.suggestion })
    val details = proposals.last().details
    val info = details[TOKENS_INFO]!!
    // Cumulative probabilities add up over the merged tokens: 0.25, then 0.25 + 1.0 = 1.25.
    assertEquals("ab [a, b] [0.25, 1.25]", "${info.proposal} ${info.tokens} ${info.cumulativeProbabilities.contentToString()}")
    assertEquals(0.5, details[NORMALIZED_GENERATION_SCORE]!!, 1e-9)
    // The returned flow can be collected only once, and a second collect throws
    // IllegalStateException.
    assertFailsWith<IllegalStateException> { flow.collect() }
    // A list of flows is merged, so the order of x and y is not fixed, and the test compares sets.
    val merged = StreamingProcessor.extractRawProposals(listOf(flowOf(chunk("x")), flowOf(chunk("y"))), EVERY_CHUNK)
    assertEquals(setOf("x", "y"), merged.toList().map { it.suggestion }.toSet())
  }

  @Test
  fun `at the end only, a series one chunk lacks is dropped, the first rollback prefix wins`() = runBlocking {
    val chunks = flowOf(chunk("a", rollbackPrefix = "first"), chunk("b", normalized = false, rollbackPrefix = "second"), chunk("c"))
    val details = StreamingProcessor.extractRawProposals(chunks, ONLY_AT_END).toList().single().details
    val info = details[TOKENS_INFO]!!
    // Only one proposal, abc, comes out. Chunk b has no normalized values, so the normalized
    // series and its cumulative form are dropped, while entropies remain for all three tokens.
    assertEquals(listOf("abc", null, null, 3), listOf(info.proposal, info.normalizedProbabilities, info.cumulativeNormalizedProbabilities, info.tokenEntropies?.size))
    // Chunk a's rollback prefix is kept over b's second.
    assertEquals("first", details[ROLLBACK_PREFIX])
  }
}
