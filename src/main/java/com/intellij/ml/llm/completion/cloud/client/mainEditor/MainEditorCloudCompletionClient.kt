package com.intellij.ml.llm.completion.cloud.client.mainEditor

/**
 * A client that asks a cloud model for completions in the main editor.
 */
interface MainEditorCloudCompletionClient
