package com.intellij.ml.llm.completion.cloud.client.mainEditor

/**
 * Completes through OpenAI's chat models.
 */
object OpenAiClient : ChatCompletionClient("code-completion-openai")
