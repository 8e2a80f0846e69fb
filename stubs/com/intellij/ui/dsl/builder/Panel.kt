// Stand-in for the IDE platform: the UI DSL that lays settings pages out in rows of Swing components, and binds
// the components to the settings for reset, apply and isModified.
package com.intellij.ui.dsl.builder

import com.intellij.ui.layout.ComponentPredicate
import java.awt.FlowLayout
import java.awt.GridLayout
import java.util.Vector
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JToggleButton
import kotlin.reflect.KMutableProperty0

fun panel(init: Panel.() -> Unit): DialogPanel = DialogPanel().also { Panel(it, it).init() }

/** The root of a page, holding the bindings of all its cells. */
class DialogPanel internal constructor() : JPanel() {
  internal val bindings = ArrayList<Binding>()

  fun apply() = bindings.forEach { it.apply() }
  fun reset() = bindings.forEach { it.reset() }
  fun isModified(): Boolean = bindings.any { it.isModified() }
}

internal class Binding(val apply: () -> Unit, val reset: () -> Unit, val isModified: () -> Boolean)

/** Rows one under another. */
class Panel internal constructor(private val root: DialogPanel, internal val component: JPanel) {
  init {
    component.layout = BoxLayout(component, BoxLayout.Y_AXIS)
  }

  fun row(init: Row.() -> Unit): Row = Row(root).also { component.add(it.component); it.init() }

  fun twoColumnsRow(column1: (Row.() -> Unit)?, column2: (Row.() -> Unit)? = null): Row = row {
    component.layout = GridLayout(1, 2)
    for (column in listOf(column1, column2)) Row(root).also { component.add(it.component); column?.invoke(it) }
  }

  fun indent(init: Panel.() -> Unit) {
    row { panel(init) }.component.border = BorderFactory.createEmptyBorder(0, 20, 0, 0)
  }

  fun group(title: String, init: Panel.() -> Unit): Row =
    row { panel(init) }.also { it.component.border = BorderFactory.createTitledBorder(title) }
}

/** Cells side by side. */
class Row internal constructor(internal val root: DialogPanel) {
  /**
   * Each row lays out its cells alone with FlowLayout, so cells of different rows do not line up
   * in columns, unlike the platform's UI DSL, which places the cells of a panel's rows on one
   * shared grid.
   */
  internal val component = JPanel(FlowLayout(FlowLayout.LEFT, 5, 2))

  fun checkBox(text: String): Cell<JCheckBox> = cell(JCheckBox(text))
  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  fun <T> comboBox(items: Collection<T>): Cell<JComboBox<T>> = cell(JComboBox(Vector(items)))

  fun panel(init: Panel.() -> Unit): Panel = Panel(root, JPanel()).also { component.add(it.component); it.init() }

  fun visibleIf(predicate: ComponentPredicate): Row = also { component.visibleIf(predicate) }

  private fun <T : JComponent> cell(component: T): Cell<T> = Cell(root, component).also { this.component.add(component) }
}

class Cell<out T : JComponent> internal constructor(internal val root: DialogPanel, val component: T) {
  fun visibleIf(predicate: ComponentPredicate): Cell<T> = also { component.visibleIf(predicate) }

  fun enabledIf(predicate: ComponentPredicate): Cell<T> = also {
    component.isEnabled = predicate()
    predicate.addListener { component.isEnabled = it }
  }
}

private fun JComponent.visibleIf(predicate: ComponentPredicate) {
  isVisible = predicate()
  predicate.addListener { isVisible = it }
}

private fun <C : JComponent, V> Cell<C>.bind(get: () -> V, set: (V) -> Unit, read: C.() -> V, write: C.(V) -> Unit): Cell<C> =
  also { root.bindings += Binding({ set(component.read()) }, { component.write(get()) }, { component.read() != get() }) }

fun <T : JToggleButton> Cell<T>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit): Cell<T> =
  bind(getter, setter, { isSelected }, { isSelected = it })

fun <T : JToggleButton> Cell<T>.bindSelected(property: KMutableProperty0<Boolean>): Cell<T> = bindSelected(property::get, property::set)

@Suppress("UNCHECKED_CAST")
fun <T, C : JComboBox<T>> Cell<C>.bindItem(property: KMutableProperty0<T>): Cell<C> =
  bind(property::get, property::set, { selectedItem as T }, { selectedItem = it })
