package com.intellij.ml.llm.completion.cloud.experiments

import com.intellij.lang.Language
import com.intellij.openapi.components.service
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the experiment group assigned to each language, by the language's id.
 */
class AIAExperimentFetcher {
  /**
   * A concurrent map: null keys or values throw.
   */
  val groups: MutableMap<String, AIExperiment> = ConcurrentHashMap()

  /**
   * A language without a group gives null, not NoExperiment.
   */
  fun getExperimentGroup(language: Language): AIExperiment? = groups[language.id]

  companion object {
    val instance: AIAExperimentFetcher?
      get() = service()
  }
}
