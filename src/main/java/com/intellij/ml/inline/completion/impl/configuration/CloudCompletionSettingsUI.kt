/*
 * Adds the cloud completion rows to a settings panel: two checkboxes and a policy combo box, all
 * bound to the shared cloud completion settings state.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ml.llm.completion.cloud.settings.CloudCompletionPolicy
import com.intellij.ml.llm.completion.cloud.settings.CloudCompletionSettings
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindSelected

/**
 * The cloud completion options of the settings page.
 */
internal class CloudCompletionSettingsUI {
  fun Panel.cloudCompletionOptions() {
    // Read on each call; the bindings reset from this state object and write back into it when the
    // page applies.
    val state = CloudCompletionSettings.getInstance().state
    row { checkBox("Show an indicator while a suggestion loads").bindSelected(state::completionIndicator) }
    row { checkBox("Complete inside comments").bindSelected(state::allowCompletionInComments) }
    row {
      label("Policy:")
      comboBox(CloudCompletionPolicy.entries).bindItem(state::policy)
    }
  }
}
