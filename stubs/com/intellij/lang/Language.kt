// Stand-in for the IDE platform: languages by id, and extensions registered for a language.
package com.intellij.lang

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.ExtensionPoint

open class Language(val id: String, open val displayName: String = id) {
  override fun toString(): String = "Language: $id"

  companion object {
    val ANY: Language = Language("", "any")
  }
}

/** One `<name language=… implementationClass=…/>` registration; the instance is made once. */
class LanguageExtensionPoint<T>(val language: String?, implementationClass: String) {
  val instance: T by lazy { PluginManagerCore.createInstance<T>(implementationClass) }
}

open class LanguageExtension<T>(val name: String) {
  /** Null while no plug-in declares the extension point. */
  val point: ExtensionPoint<LanguageExtensionPoint<T>>? by lazy {
    if (!PluginManagerCore.hasExtensionPoint(name)) null
    else ExtensionPoint(PluginManagerCore.extensions(name).map { LanguageExtensionPoint(it["language"], it.getValue("implementationClass")) })
  }

  /**
   * Exact id only; the platform also tries a language's base languages.
   */
  fun forLanguage(language: Language): T? = point?.extensions?.firstOrNull { it.language == language.id }?.instance
}
