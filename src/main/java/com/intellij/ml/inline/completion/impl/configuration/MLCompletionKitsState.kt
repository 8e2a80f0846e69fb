package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKit

/**
 * The cloud kits the settings page lists, and the modes that use them.
 */
internal class MLCompletionKitsState {
  /**
   * Computed once per instance; a kit added later shows only on a new page.
   */
  val descriptors: List<LanguageKitDescriptor> = CloudCompletionLanguageKit.all()
    .filterNot { it.hideInSettings }
    .map { LanguageKitDescriptor(it.displayName, it.kitType, it.languageSettings) }

  /**
   * Every kit completes with cloud models, so both cloud modes support it and local mode doesn't.
   */
  fun isSupportedByMode(descriptor: LanguageKitDescriptor, mode: MLCompletionMode): Boolean = mode != MLCompletionMode.LOCAL
}
