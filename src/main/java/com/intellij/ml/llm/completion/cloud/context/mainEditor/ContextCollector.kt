package com.intellij.ml.llm.completion.cloud.context.mainEditor

/**
 * Gathers the context that a kit sends with a completion request.
 */
interface ContextCollector
