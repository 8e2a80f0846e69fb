package com.intellij.ml.inline.completion.impl

import kotlinx.coroutines.flow.Flow

/**
 * A proposal as the model streams it: chunks, each a piece of its text with the details of that piece.
 */
typealias StreamingProposal = Flow<RawMLCompletionProposal>
