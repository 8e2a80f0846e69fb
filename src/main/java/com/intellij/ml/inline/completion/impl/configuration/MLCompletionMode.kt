/*
 * Inline completion modes; toString gives the display name, which is the text Swing's default
 * combo box renderer shows.
 */
package com.intellij.ml.inline.completion.impl.configuration

enum class MLCompletionMode(private val displayName: String) {
  LOCAL("Local models only"),
  CLOUD("Cloud models"),
  CLOUD_WITH_LOCAL("Cloud models, with local models as a fallback");

  override fun toString(): String = displayName
}
