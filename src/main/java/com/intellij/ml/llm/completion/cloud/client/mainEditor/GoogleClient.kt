package com.intellij.ml.llm.completion.cloud.client.mainEditor

/**
 * Completes through Google's chat models.
 */
object GoogleClient : ChatCompletionClient("code-completion-google")
