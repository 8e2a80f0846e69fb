package com.intellij.ml.llm.completion.cloud.execution

import kotlin.math.exp
import kotlin.math.ln

internal object CloudCompletionTokenMetrics {
  /**
   * The running totals: entry i is the sum of the first i + 1 values.
   */
  fun cumulativeSum(values: DoubleArray): DoubleArray {
    var sum = 0.0
    // [0.5, 0.25, 0.25] gives [0.5, 0.75, 1.0]; an empty array gives an empty one.
    return DoubleArray(values.size) { sum += values[it]; sum }
  }

  /**
   * The geometric mean of the token probabilities (exp of the mean log); null without tokens.
   */
  fun normalizedGenerationScore(probabilities: DoubleArray): Double? =
    if (probabilities.isEmpty()) null else exp(probabilities.sumOf { ln(it) } / probabilities.size)
}
