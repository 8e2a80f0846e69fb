// Stand-in for the IDE platform: plugin ids and extension points.
package com.intellij.openapi.extensions

data class PluginId(val idString: String) {
  companion object {
    fun getId(idString: String): PluginId = PluginId(idString)
  }
}

class ExtensionPoint<T>(val extensions: List<T>)
