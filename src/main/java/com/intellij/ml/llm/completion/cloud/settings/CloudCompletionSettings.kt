package com.intellij.ml.llm.completion.cloud.settings

import com.intellij.openapi.components.service
import java.util.concurrent.ConcurrentHashMap

interface CloudCompletionSettings {
  val state: State

  class State {
    var completionIndicator: Boolean = true
    var allowCompletionInComments: Boolean = false
    var policy: CloudCompletionPolicy = CloudCompletionPolicy.Balanced

    /**
     * The switch of each language by its id; the universal completion switch is the one of `Language.ANY`.
     */
    val languages: MutableMap<String, Boolean> = ConcurrentHashMap()
  }

  companion object {
    fun getInstance(): CloudCompletionSettings = service()
  }
}
