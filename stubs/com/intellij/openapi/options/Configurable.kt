// Stand-in for the IDE platform: settings pages, and the window that shows the page plugin.xml registers.
package com.intellij.openapi.options

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.ui.dsl.builder.DialogPanel
import java.awt.BorderLayout
import java.awt.EventQueue
import java.awt.FlowLayout
import java.awt.Frame
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.WindowConstants

interface Configurable {
  fun getDisplayName(): String
  fun createComponent(): JComponent
  fun isModified(): Boolean
  fun apply()
  fun reset()
  fun disposeUIResources()
}

/** A page built with the UI DSL; its panel's bindings reset, apply and compare the settings. */
abstract class BoundConfigurable(private val displayName: String) : Configurable {
  private var panel: DialogPanel? = null

  abstract fun createPanel(): DialogPanel

  override fun getDisplayName(): String = displayName
  override fun createComponent(): JComponent = createPanel().also { it.reset(); panel = it }
  override fun isModified(): Boolean = panel?.isModified() ?: false
  override fun apply() { panel?.apply() }
  override fun reset() { panel?.reset() }
  override fun disposeUIResources() { panel = null }
}

object ShowSettingsUtil {
  /** Shows the first registered `applicationConfigurable` in a window; OK applies it. Returns once the window closes. */
  fun showSettingsDialog() {
    val className = PluginManagerCore.extensions("com.intellij.applicationConfigurable").first().getValue("instance")
    val show = {
      val configurable = PluginManagerCore.createInstance<Configurable>(className)
      val dialog = JDialog(null as Frame?, configurable.getDisplayName(), true)
      fun button(text: String, action: () -> Unit) = JButton(text).apply { addActionListener { action(); dialog.dispose() } }
      dialog.defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE
      dialog.add(configurable.createComponent(), BorderLayout.NORTH)
      dialog.add(JPanel(FlowLayout(FlowLayout.RIGHT)).apply { add(button("OK", configurable::apply)); add(button("Cancel") {}) }, BorderLayout.SOUTH)
      dialog.pack()
      dialog.setLocationRelativeTo(null)
      dialog.isVisible = true
      configurable.disposeUIResources()
    }
    if (EventQueue.isDispatchThread()) show() else EventQueue.invokeAndWait(show)
  }
}
