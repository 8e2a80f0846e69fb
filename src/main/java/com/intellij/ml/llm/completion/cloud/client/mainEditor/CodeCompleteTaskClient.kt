package com.intellij.ml.llm.completion.cloud.client.mainEditor

/**
 * A client that completes through a code completion task of the AI platform.
 */
class CodeCompleteTaskClient private constructor() : MainEditorCloudCompletionClient {
  companion object {
    /**
     * The constructor is private, so the companion's instance is the only one.
     */
    val alibaba: CodeCompleteTaskClient = CodeCompleteTaskClient()
  }
}
