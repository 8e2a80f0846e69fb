package com.intellij.ml.llm.completion.cloud.client.mainEditor

/**
 * A client that completes through a chat model, with the prompt [promptId].
 */
abstract class ChatCompletionClient(val promptId: String) : MainEditorCloudCompletionClient
