// Stand-in for the IDE platform: read access is a thread-local mark, and the Swing event thread has it too.
package com.intellij.util.concurrency

import java.awt.EventQueue

object ThreadingAssertions {
  internal val readAccess: ThreadLocal<Boolean> = ThreadLocal.withInitial { false }

  fun assertReadAccess() {
    check(readAccess.get() || EventQueue.isDispatchThread()) { "Read access is required" }
  }
}
