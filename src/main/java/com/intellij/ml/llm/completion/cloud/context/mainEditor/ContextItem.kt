package com.intellij.ml.llm.completion.cloud.context.mainEditor

/**
 * A piece of context sent with a completion request: where it came from, its kind, its file's path and its text.
 */
data class ContextItem(val origin: String, val type: String, val path: String, val content: String)
