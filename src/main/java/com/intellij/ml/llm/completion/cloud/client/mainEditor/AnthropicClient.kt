package com.intellij.ml.llm.completion.cloud.client.mainEditor

/**
 * Completes through Anthropic's chat models.
 */
object AnthropicClient : ChatCompletionClient("code-completion-anthropic")
