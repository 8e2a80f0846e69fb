/*
 * Builds one component predicate from three conditions joined by and: the unified model setting's
 * enabled flow, the next-edit mode check from the visibility state, and next-edit eligibility for
 * the configurable's scope.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ui.layout.ComponentPredicate
import com.intellij.ui.layout.and
import com.intellij.ui.layout.predicate

internal class MLCompletionConfigurableMLConfigurableVisibilityStateIsMultiLineSettingHiddenClosure2(
  private val configurable: MLCompletionConfigurable,
  private val state: MLCompletionConfigurable.MLConfigurableVisibilityState,
) : () -> ComponentPredicate {
  override fun invoke(): ComponentPredicate {
    // The enabled flow becomes a predicate in the configurable's scope, with the given closure
    // applied to its values.
    val unifiedEnabled = MLUnifiedModelSettings.instance.isEnabledFlow().predicate(
      configurable.scope,
      MLCompletionConfigurableMLConfigurableVisibilityStateIsMultiLineSettingHiddenUnifiedEnabledClosure2x1,
    )
    // Without a next-edit UI this is FALSE, which makes the whole combined predicate false.
    val isNesEligible = configurable.nextEditUI?.isNesEligiblePredicate(configurable.scope) ?: ComponentPredicate.FALSE
    return unifiedEnabled.and(state.isModeCompatibleWithNextEdit()).and(isNesEligible)
  }
}
