/*
 * Defines the fallback cloud completion kit and an isUniversalKit check for it. The kit's switch
 * is the Language.ANY entry of the cloud completion settings, and it counts as a language kit. It
 * is hidden from the listed kits, so the page adds its Other languages checkbox separately.
 */
package com.intellij.ml.llm.completion.cloud.kit.universal

import com.intellij.lang.Language
import com.intellij.ml.llm.completion.cloud.context.mainEditor.CodeEngineContextCollectorAdapter
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitSettings
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitType
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKit

/**
 * The fallback kit for a language that has none of its own; its switch is the universal completion switch.
 */
class UniversalCloudCompletionKit : CloudCompletionLanguageKit {
  override val languageSettings: CloudCompletionKitSettings = CloudCompletionKitSettings(Language.ANY)
  override val kitType: CloudCompletionKitType = CloudCompletionKitType.LANGUAGE
  override val hideInSettings: Boolean = true
  override val contextCollector: ContextCollector = CodeEngineContextCollectorAdapter()
}

/**
 * True only for instances of this class, not for other kits whose settings use Language.ANY.
 */
val CloudCompletionLanguageKit.isUniversalKit: Boolean
  get() = this is UniversalCloudCompletionKit
