// Stand-in for the IDE platform: registry keys of plugin.xml; a JVM system property of the key's name wins.
package com.intellij.openapi.util.registry

import com.intellij.ide.plugins.PluginManagerCore

class RegistryValue(private val key: String, private val defaultValue: String) {
  fun asString(): String = System.getProperty(key) ?: defaultValue
}

class RegistryManager private constructor() {
  fun get(key: String): RegistryValue {
    val registration = PluginManagerCore.extensions("com.intellij.registryKey").firstOrNull { it["key"] == key }
                       ?: throw IllegalArgumentException("Unknown registry key: $key")
    return RegistryValue(key, registration["defaultValue"] ?: "")
  }

  companion object {
    private val instance = RegistryManager()
    suspend fun getInstanceAsync(): RegistryManager = instance
  }
}
