package com.intellij.ml.llm.completion.cloud.context.mainEditor

/**
 * Picks the files whose content goes with a completion request.
 */
interface FileCollector {
  companion object {
    /**
     * Adds nothing beyond what the interface itself gives.
     */
    val PLAIN: FileCollector = object : FileCollector {}
  }
}
