package com.intellij.ml.inline.completion.utils

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart

object CompletionStreamingUtils {
  /**
   * The same flow, throwing [IllegalStateException] when it is collected a second time.
   */
  fun <T> Flow<T>.assertCollectedOnce(): Flow<T> {
    // One flag per call of this function, shared by every collection of the returned flow.
    val collected = AtomicBoolean()
    // compareAndSet lets exactly one collector through, even when two start at once; the check
    // runs before the upstream starts, so a second collector never reaches the source.
    return onStart { check(collected.compareAndSet(false, true)) { "This flow may be collected only once" } }
  }
}
