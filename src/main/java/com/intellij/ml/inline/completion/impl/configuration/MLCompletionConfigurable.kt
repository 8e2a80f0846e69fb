/*
 * Builds the inline completion settings page: a mode combo box, a multi-line checkbox, a cloud
 * completion group of language and feature kit checkboxes, and a next edit suggestions group. The
 * chosen mode is copied into a StateFlow as soon as the combo box changes, so the predicates built
 * on it show or hide parts of the page before the settings are applied. Row contents come from
 * separate closure classes that call back into this page for checkboxes and predicates. All mode
 * predicates run in the page's coroutine scope, which is cancelled when the UI resources are
 * disposed.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ml.llm.completion.cloud.CloudCompletionLocalModelUtils
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitType
import com.intellij.ml.llm.core.providers.LlmCustomModelsSettingsManager
import com.intellij.openapi.options.BoundConfigurable
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.DialogPanel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.ui.layout.not
import com.intellij.ui.layout.or
import com.intellij.ui.layout.predicate
import javax.swing.JCheckBox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The inline completion settings page.
 */
internal class MLCompletionConfigurable : BoundConfigurable("Inline Completion") {
  /**
   * The mode and multi-line bindings write into this service object only when the page applies.
   */
  private val settings = MLCompletionSettings.getInstance()

  /** The mode chosen on the page, applied or not. */
  private val mode = MutableStateFlow(settings.mode)

  /** Lives until the page's components are disposed. */
  internal val scope = CoroutineScope(SupervisorJob())
  internal val kitsState = MLCompletionKitsState()
  /**
   * Holds this page, so its predicates share the page's mode flow and scope.
   */
  internal val visibilityState = MLConfigurableVisibilityState(this)
  internal val nextEditUI: NextEditSettingsUI? = NextEditSettingsUI()
  internal val cloudCompletionUI: CloudCompletionSettingsUI? = CloudCompletionSettingsUI()

  override fun createPanel(): DialogPanel = panel {
    val page = this@MLCompletionConfigurable
    row {
      label("Mode:")
      // The binding writes settings.mode only on apply; the listener below updates mode at once.
      // For example, choosing LOCAL hides every kit checkbox immediately, because
      // isSupportedByMode returns false for LOCAL.
      val modes = comboBox(MLCompletionMode.entries).bindItem(settings::mode).component
      modes.addItemListener { mode.value = modes.selectedItem as MLCompletionMode }
    }
    row { checkBox("Suggest several lines at once").bindSelected(settings::isMultiLineEnabled) }
      .visibleIf(visibilityState.isMultiLineSettingHidden.not())
    // The first list holds the LANGUAGE kits and the second holds all the others; each keeps the
    // order of descriptors.
    val (languages, features) = kitsState.descriptors.partition { it.kitType == CloudCompletionKitType.LANGUAGE }
    group("Cloud completion") {
      row(init = MLCompletionConfigurableDisplayCloudLanguagesClosure1x1(page, languages))
      row(init = MLCompletionConfigurableDisplayCloudLanguagesClosure1x2(features, page))
    }.visibleIf(modePredicate(MLCompletionConfigurableAnySupportedByCurrentModeClosure(kitsState.descriptors, page)))
    group("Next edit suggestions", init = MLCompletionConfigurableDisplayNextEditSectionClosure1x1(page))
  }

  /**
   * Nests a panel in the row; the closure gets this page so that it can call kitCheckbox and
   * supportedByCurrentMode.
   */
  internal fun languageKitCheckboxes(row: Row, descriptors: List<LanguageKitDescriptor>) {
    row.panel(MLCompletionConfigurableLanguageKitCheckboxesClosure(descriptors, this))
  }

  internal fun featureKitCheckboxes(row: Row, descriptors: List<LanguageKitDescriptor>) {
    row.panel(MLCompletionConfigurableFeatureKitCheckboxesClosure(descriptors, this))
  }

  /**
   * Reset reads isEnabled and apply calls toggle, so each kit's switch lives in
   * CloudCompletionSettings.State.languages. A language never switched shows as checked, because
   * isEnabled defaults to true.
   */
  internal fun kitCheckbox(row: Row, descriptor: LanguageKitDescriptor): Cell<JCheckBox> =
    row.checkBox(descriptor.displayName).bindSelected(descriptor.settings::isEnabled, descriptor.settings::toggle)

  /**
   * Re-evaluated on every mode change. Under the current isSupportedByMode it is true for CLOUD
   * and CLOUD_WITH_LOCAL and false for LOCAL, whatever the descriptor.
   */
  internal fun supportedByCurrentMode(descriptor: LanguageKitDescriptor): ComponentPredicate =
    modePredicate { kitsState.isSupportedByMode(descriptor, it) }

  private fun modePredicate(fn: (MLCompletionMode) -> Boolean): ComponentPredicate = mode.predicate(scope, fn)

  /**
   * The superclass disposes the components first, and then cancelling the scope stops whatever the
   * predicates still run in it.
   */
  override fun disposeUIResources() {
    super.disposeUIResources()
    scope.cancel()
  }

  /** When the page's parts show. */
  internal class MLConfigurableVisibilityState(private val page: MLCompletionConfigurable) {
    fun isCloudMode(): ComponentPredicate = page.modePredicate { it == MLCompletionMode.CLOUD }
    fun isCloudWithLocalMode(): ComponentPredicate = page.modePredicate { it == MLCompletionMode.CLOUD_WITH_LOCAL }

    /** In the custom models' local mode, a custom model makes the next edit suggestions. */
    fun isCustomNextEditModelSelected(): ComponentPredicate =
      ComponentPredicate.fromValue(LlmCustomModelsSettingsManager.getInstance().isLocalModeEnabled)

    /**
     * True in either cloud mode, or when custom local mode is on. LOCAL mode without it fails all
     * three.
     */
    fun isModeCompatibleWithNextEdit(): ComponentPredicate = isCloudMode() or isCloudWithLocalMode() or isCustomNextEditModelSelected()

    fun isEditorLocalModelConfigured(): ComponentPredicate = ComponentPredicate.fromValue(CloudCompletionLocalModelUtils.isLocalModelSelected())

    /**
     * Lazy, so it is built on first use from the page's visibleIf call, when page and this state
     * already exist.
     */
    val isMultiLineSettingHidden: ComponentPredicate by lazy(
      MLCompletionConfigurableMLConfigurableVisibilityStateIsMultiLineSettingHiddenClosure2(page, this))
  }
}
