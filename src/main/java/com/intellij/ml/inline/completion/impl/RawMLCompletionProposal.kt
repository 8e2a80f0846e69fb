package com.intellij.ml.inline.completion.impl

/**
 * A proposal's text with its details; in a [StreamingProposal], one chunk of it.
 */
data class RawMLCompletionProposal(val suggestion: String, val details: DetailsHolder)
