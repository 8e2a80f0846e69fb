/*
 * Shared typed keys for a proposal's details. Key defines no equals, so DetailsHolder matches keys
 * by identity: code must use these instances, not new keys with the same name.
 */
package com.intellij.ml.inline.completion.impl

import com.intellij.ml.inline.completion.impl.logs.mlApi.TokensInfo

/**
 * The keys of the details a completion proposal carries.
 */
object MLCompletionProposalsDetails {
  val TOKENS_INFO: DetailsHolder.Key<TokensInfo> = DetailsHolder.Key("tokensInfo")
  val NORMALIZED_GENERATION_SCORE: DetailsHolder.Key<Double> = DetailsHolder.Key("normalizedGenerationScore")
  val ROLLBACK_PREFIX: DetailsHolder.Key<String> = DetailsHolder.Key("rollbackPrefix")
}
