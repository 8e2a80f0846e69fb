/*
 * Experiment groups shared across languages; NoExperiment is a data object, equal only to itself,
 * whose toString is its name.
 */
package com.intellij.ml.llm.completion.cloud.experiments

object CommonExperiments {
  data object NoExperiment : AIExperiment
}
