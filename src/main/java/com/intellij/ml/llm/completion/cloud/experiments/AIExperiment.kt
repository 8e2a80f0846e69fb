package com.intellij.ml.llm.completion.cloud.experiments

/**
 * An experiment group that a language can be assigned to.
 */
interface AIExperiment
