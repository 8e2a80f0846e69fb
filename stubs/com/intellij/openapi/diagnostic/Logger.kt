// Stand-in for the IDE platform: logging through java.util.logging, which prints to stderr.
package com.intellij.openapi.diagnostic

import java.lang.invoke.MethodHandles
import java.util.logging.Level

class Logger(private val logger: java.util.logging.Logger) {
  fun info(message: String) = logger.info(message)
  fun info(message: String, t: Throwable?) = logger.log(Level.INFO, message, t)
  fun debug(message: String) = logger.fine(message)

  companion object {
    fun getInstance(category: String): Logger = Logger(java.util.logging.Logger.getLogger(category))
  }
}

/** The logger of the file that calls it. */
@Suppress("NOTHING_TO_INLINE")
inline fun fileLogger(): Logger = Logger.getInstance(MethodHandles.lookup().lookupClass().name)
