// Stand-in for the IDE platform: the conditions that show, hide, enable or disable the components of a page.
package com.intellij.ui.layout

import com.intellij.openapi.application.EDT
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

abstract class ComponentPredicate : () -> Boolean {
  abstract fun addListener(listener: (Boolean) -> Unit)

  companion object {
    val FALSE: ComponentPredicate = fromValue(false)

    fun fromValue(value: Boolean): ComponentPredicate = object : ComponentPredicate() {
      override fun invoke(): Boolean = value
      override fun addListener(listener: (Boolean) -> Unit) {}
    }
  }
}

infix fun ComponentPredicate.and(other: ComponentPredicate): ComponentPredicate = combine(this, other) { a, b -> a && b }
infix fun ComponentPredicate.or(other: ComponentPredicate): ComponentPredicate = combine(this, other) { a, b -> a || b }
fun ComponentPredicate.not(): ComponentPredicate = combine(this, ComponentPredicate.FALSE) { a, _ -> !a }

private fun combine(first: ComponentPredicate, second: ComponentPredicate, op: (Boolean, Boolean) -> Boolean) =
  object : ComponentPredicate() {
    override fun invoke(): Boolean = op(first(), second())

    override fun addListener(listener: (Boolean) -> Unit) {
      first.addListener { listener(invoke()) }
      second.addListener { listener(invoke()) }
    }
  }

/** Holds while [fn] holds for the flow's value; listeners hear of each value on the Swing event thread while [scope] lives. */
fun <T> StateFlow<T>.predicate(scope: CoroutineScope, fn: (T) -> Boolean): ComponentPredicate = object : ComponentPredicate() {
  private val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

  init {
    scope.launch(Dispatchers.EDT) { collect { value -> listeners.forEach { it(fn(value)) } } }
  }

  override fun invoke(): Boolean = fn(value)
  override fun addListener(listener: (Boolean) -> Unit) {
    listeners += listener
  }
}
