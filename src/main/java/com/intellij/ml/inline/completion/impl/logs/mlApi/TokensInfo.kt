package com.intellij.ml.inline.completion.impl.logs.mlApi

/**
 * The tokens of a proposal with their statistics, one value a token; the optional series are null when the model
 * did not give them.
 */
class TokensInfo(
  val proposal: String,
  val tokens: List<String>,
  val probabilities: DoubleArray,
  val normalizedProbabilities: DoubleArray?,
  val cumulativeProbabilities: DoubleArray,
  val cumulativeNormalizedProbabilities: DoubleArray?,
  val tokenEntropies: DoubleArray?,
)
