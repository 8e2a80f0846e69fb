/*
 * Predicate over completion modes: true when the configurable's kits state supports at least one
 * of the given descriptors in that mode.
 */
package com.intellij.ml.inline.completion.impl.configuration

internal class MLCompletionConfigurableAnySupportedByCurrentModeClosure(
  private val descriptors: List<LanguageKitDescriptor>,
  private val configurable: MLCompletionConfigurable,
) : (MLCompletionMode) -> Boolean {

  override fun invoke(mode: MLCompletionMode): Boolean {
    // An empty descriptor list gives false.
    return descriptors.any { configurable.kitsState.isSupportedByMode(it, mode) }
  }
}
