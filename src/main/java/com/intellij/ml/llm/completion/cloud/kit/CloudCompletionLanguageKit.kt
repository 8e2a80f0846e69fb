/*
 * Defines the contract for per-language cloud completion kits and looks them up through a language
 * extension point. get returns the kit registered for a language. Otherwise it falls back to a
 * universal kit, but only when a file extension is given and universal completion is enabled in
 * settings. Experiment state is resolved per language, with NoExperiment as the fallback.
 */
package com.intellij.ml.llm.completion.cloud.kit

import com.intellij.lang.Language
import com.intellij.lang.LanguageExtension
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.context.mainEditor.FileCollector
import com.intellij.ml.llm.completion.cloud.experiments.AIAExperimentFetcher
import com.intellij.ml.llm.completion.cloud.experiments.AIExperiment
import com.intellij.ml.llm.completion.cloud.experiments.CommonExperiments
import com.intellij.ml.llm.completion.cloud.kit.universal.UniversalCloudCompletionKit
import com.intellij.ml.llm.completion.impl.CloudCompletionSettingsImpl
import org.jetbrains.annotations.ApiStatus

interface CloudCompletionLanguageKit: MLCompletionLanguageKit {
  companion object {
    internal fun getEpNameAsString(): String = EP.name

    @ApiStatus.Internal
    private val EP = LanguageExtension<CloudCompletionLanguageKit>("com.intellij.ml.llm.completion.cloudLanguageKit")

    /**
     * Builds a fresh kit on every call and returns null while the universal completion setting is
     * off.
     */
    private fun universalIfApplicable(): UniversalCloudCompletionKit? {
      if (!CloudCompletionSettingsImpl.isUniversalCompletionEnabled) {
        return null
      }

      return UniversalCloudCompletionKit()
    }

    /**
     * Only the presence of extension matters, not its value; for a language with no registered
     * kit, "foo" yields the universal kit if enabled, while null yields null.
     */
    operator fun get(
      language: Language,
      extension: String? = null,
    ): CloudCompletionLanguageKit? = EP.forLanguage(language)
      ?: extension?.let { universalIfApplicable() }

    @ApiStatus.Internal
    fun all(): List<CloudCompletionLanguageKit> {
      // Returns an empty list when the point or its extensions are null; the universal kit is
      // never listed.
      return EP.point?.extensions?.map { it.instance } ?: emptyList()
    }

    internal fun getExperimentState(supporter: CloudCompletionLanguageKit): AIExperiment = getExperimentState(supporter.languageSettings.language)

    /**
     * Returns NoExperiment when there is no fetcher instance or it reports no group for the
     * language.
     */
    internal fun getExperimentState(language: Language): AIExperiment = AIAExperimentFetcher.instance?.getExperimentGroup(language) ?: CommonExperiments.NoExperiment

  }

  override val languageSettings: CloudCompletionKitSettings

  val displayName: String
    get() = this.languageSettings.language.displayName

  val kitType: CloudCompletionKitType

  val isExperimental: Boolean
    get() = false

  val hideInSettings: Boolean
    get() = false

  val contextCollector: ContextCollector

  val fileCollector: FileCollector
    get() = FileCollector.PLAIN

  /**
   * Defaults to true for every request.
   */
  fun prefersMellum(
    request: CloudCompletionRequest,
  ): Boolean = true
}
