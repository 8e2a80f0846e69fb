package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.openapi.components.service
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether one model makes both completions and next edit suggestions; kept in memory, off by default.
 */
internal class MLUnifiedModelSettings {
  private val enabled = MutableStateFlow(false)

  /**
   * Writes go through the flow, so collectors of isEnabledFlow see each change; writing the
   * current value again emits nothing.
   */
  var isEnabled: Boolean by enabled::value

  fun isEnabledFlow(): StateFlow<Boolean> = enabled

  companion object {
    val instance: MLUnifiedModelSettings
      get() = service()
  }
}
