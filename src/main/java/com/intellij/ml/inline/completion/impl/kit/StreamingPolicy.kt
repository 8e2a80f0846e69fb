package com.intellij.ml.inline.completion.impl.kit

/**
 * When a streamed proposal is passed on: after every chunk, or only once it is complete.
 */
enum class StreamingPolicy {
  EVERY_CHUNK,
  ONLY_AT_END,
}
