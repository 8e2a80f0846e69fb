/*
 * Drives the ML completion settings page on the Swing event thread and checks what it writes on
 * apply and which controls show for each completion mode. Page finds controls by walking the
 * component tree from the page root and matching label or button text, so renamed texts break the
 * lookups. page() builds a fresh configurable for each block and disposes it afterwards. Tests
 * that change the shared settings singletons reset them in finally blocks, because those settings
 * outlive each page.
 */
package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ml.inline.completion.impl.configuration.MLCompletionMode.CLOUD
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionMode.CLOUD_WITH_LOCAL
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionMode.LOCAL
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKit
import com.intellij.ml.llm.completion.cloud.kit.JAVA
import com.intellij.ml.llm.core.providers.LlmCustomModelsSettingsManager
import java.awt.Component
import java.awt.Container
import java.lang.reflect.InvocationTargetException
import javax.swing.AbstractButton
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.SwingUtilities
import kotlin.test.*

private const val MULTI_LINE = "Suggest several lines at once"
private const val NEXT_EDITS = "Suggest next edits"
/**
 * These are the texts of the kit checkboxes and labels, matched through text() against labels and
 * buttons alike.
 */
private val KITS = listOf("Java", "Kotlin", "Other languages", "Features:", "SQL")

class MLCompletionConfigurableTest {
  private val settings = MLCompletionSettings.getInstance()

  private class Page(val configurable: MLCompletionConfigurable, val root: JComponent) {
    // Returns c and everything under it, depth first, with c first.
    private fun all(c: Component = root): List<Component> = listOf(c) + (c as Container).components.flatMap(::all)
    // Gives the text of a label or button, and null for any other component.
    private fun text(c: Component) = (c as? JLabel)?.text ?: (c as? AbstractButton)?.text

    // single fails the test when no checkbox, or more than one, has this text.
    fun checkBox(text: String) = all().filterIsInstance<JCheckBox>().single { it.text == text }

    fun select(mode: MLCompletionMode) {
      // The mode combo is recognised as the only combo whose first item is an MLCompletionMode.
      all().filterIsInstance<JComboBox<*>>().single { it.getItemAt(0) is MLCompletionMode }.selectedItem = mode
    }

    /** Whether the component with this text and everything around it up to the page is visible. */
    fun shown(text: String): Boolean =
      generateSequence(all().single { text(it) == text }) { it.parent.takeIf { _ -> it !== root } }.all { it.isVisible }
  }

  /** Builds the page on the Swing event thread, runs [block] there and disposes the page. */
  private fun page(block: Page.() -> Unit) = try {
    SwingUtilities.invokeAndWait {
      val configurable = MLCompletionConfigurable()
      try {
        Page(configurable, configurable.createComponent()).block()
      }
      finally {
        // Disposal runs even when an assertion fails, so each page is torn down.
        configurable.disposeUIResources()
      }
    }
  }
  catch (e: InvocationTargetException) {
    // invokeAndWait wraps whatever block threw on the event thread, including assertion errors, so
    // the cause is rethrown to report the original failure.
    throw e.cause!!
  }

  @Test
  fun `OK writes a changed kit and mode into the settings`() {
    // This is the Java kit's settings object, read after apply to see that unchecking the box took
    // effect.
    val java = CloudCompletionLanguageKit.all().single { it.languageSettings.language == JAVA }.languageSettings
    try {
      page {
        // A fresh page shows the stored settings, so nothing counts as modified yet.
        assertFalse(configurable.isModified())
        checkBox("Java").isSelected = false
        select(CLOUD_WITH_LOCAL)
        assertTrue(configurable.isModified())
        configurable.apply()
      }
      assertFalse(java.isEnabled)
      assertEquals(CLOUD_WITH_LOCAL, settings.mode)
    }
    finally {
      // Sets the shared settings to Java on and CLOUD mode whether or not the asserts passed.
      java.toggle(true)
      settings.mode = CLOUD
    }
  }

  @Test
  fun `kit checkboxes show in the cloud modes only`() = page {
    select(LOCAL)
    // In LOCAL mode every kit text is hidden somewhere along its parent chain.
    assertTrue(KITS.none(::shown))
    for (mode in listOf(CLOUD, CLOUD_WITH_LOCAL)) {
      select(mode)
      // The mode is the assertion message, so a failure names the cloud mode that broke.
      assertTrue(KITS.all(::shown), "$mode")
    }
  }

  @Test
  fun `multi-line setting hides while the unified model, a cloud mode or custom next edit model, and next edits are on`() {
    val unified = MLUnifiedModelSettings.instance
    val customModels = LlmCustomModelsSettingsManager.getInstance()
    try {
      page {
        // The multi-line option is expected to hide only while the unified model is on, next edits
        // are on, and either a cloud mode is picked or a custom next edit model is set up.
        select(CLOUD)
        assertTrue(shown(MULTI_LINE), "unified model off")
        // This is turned on while the page is open, and the next assert expects the page to update
        // at once.
        unified.isEnabled = true
        assertFalse(shown(MULTI_LINE))
        select(CLOUD_WITH_LOCAL)
        assertFalse(shown(MULTI_LINE))
        checkBox(NEXT_EDITS).isSelected = false
        assertTrue(shown(MULTI_LINE), "next edits off")
        checkBox(NEXT_EDITS).isSelected = true
        // LOCAL without a custom model disables the next edits box, so next edits no longer count
        // and multi-line shows.
        select(LOCAL)
        assertTrue(shown(MULTI_LINE), "local mode")
        assertFalse(checkBox(NEXT_EDITS).isEnabled)
      }
      // This is switched on between pages, so the second page reads it when created. With it on,
      // LOCAL hides multi-line like a cloud mode and next edits stay enabled.
      customModels.isLocalModeEnabled = true
      page {
        select(LOCAL)
        assertFalse(shown(MULTI_LINE), "custom next edit model")
        assertTrue(checkBox(NEXT_EDITS).isEnabled)
      }
    }
    finally {
      // Both flags are put back off, whatever they were before.
      unified.isEnabled = false
      customModels.isLocalModeEnabled = false
    }
  }
}
