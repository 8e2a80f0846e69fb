/*
 * Implements the cloud completion settings with one State per instance, and exposes universal
 * completion through the Language.ANY switch.
 */
package com.intellij.ml.llm.completion.impl

import com.intellij.lang.Language
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitSettings
import com.intellij.ml.llm.completion.cloud.settings.CloudCompletionSettings

internal class CloudCompletionSettingsImpl : CloudCompletionSettings {
  override val state: CloudCompletionSettings.State = CloudCompletionSettings.State()

  companion object {
    /**
     * Universal completion is the switch of the kit that serves any language.
     */
    var isUniversalCompletionEnabled: Boolean
      get() = CloudCompletionKitSettings(Language.ANY).isEnabled
      set(value) = CloudCompletionKitSettings(Language.ANY).toggle(value)
  }
}
