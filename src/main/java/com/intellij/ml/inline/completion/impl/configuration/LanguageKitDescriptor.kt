package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitSettings
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitType

/**
 * A kit as the settings page shows it: its name, its type and its switch.
 */
internal class LanguageKitDescriptor(
  val displayName: String,
  val kitType: CloudCompletionKitType,
  val settings: CloudCompletionKitSettings,
)
