/*
 * An identity mapping on a Boolean: it returns the flag it receives unchanged.
 */
package com.intellij.ml.inline.completion.impl.configuration

internal object MLCompletionConfigurableMLConfigurableVisibilityStateIsMultiLineSettingHiddenUnifiedEnabledClosure2x1 : (Boolean) -> Boolean {
  override fun invoke(enabled: Boolean): Boolean = enabled
}
