// Stand-in for the IDE platform: reads every META-INF/plugin.xml on the class path, with its extensions and
// extension points.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

class IdeaPluginDescriptor(
  val pluginId: PluginId,
  val version: String?,
  /** Each extension's qualified name with its attributes. */
  val extensions: List<Pair<String, Map<String, String>>>,
  val extensionPoints: List<String>,
)

object PluginManagerCore {
  val plugins: List<IdeaPluginDescriptor> by lazy {
    val loader = Thread.currentThread().contextClassLoader ?: PluginManagerCore::class.java.classLoader
    loader.getResources("META-INF/plugin.xml").toList().map { url -> url.openStream().use { read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it).documentElement) } }
  }

  fun getPlugin(id: PluginId?): IdeaPluginDescriptor? = plugins.firstOrNull { it.pluginId == id }

  fun extensions(qualifiedName: String): List<Map<String, String>> =
    plugins.flatMap { plugin -> plugin.extensions.filter { it.first == qualifiedName }.map { it.second } }

  fun hasExtensionPoint(qualifiedName: String): Boolean = plugins.any { qualifiedName in it.extensionPoints }

  /** A Kotlin object's instance, or a new instance through the no-argument constructor. */
  fun <T> createInstance(className: String): T {
    val type = Class.forName(className)
    @Suppress("UNCHECKED_CAST")
    return (type.declaredFields.firstOrNull { it.name == "INSTANCE" }?.get(null)
            ?: type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()) as T
  }

  private fun read(root: Element): IdeaPluginDescriptor {
    fun children(parent: Element, tag: String? = null) = (0 until parent.childNodes.length).map { parent.childNodes.item(it) }
      .filterIsInstance<Element>().filter { tag == null || it.tagName == tag }
    fun attributes(element: Element) = (0 until element.attributes.length).map { element.attributes.item(it) }.associate { it.nodeName to it.nodeValue }
    val text = { tag: String -> children(root, tag).firstOrNull()?.textContent?.trim() }
    // This stub reads an extension point only from its qualifiedName attribute, whereas the IDE
    // also accepts a name attribute, which it prefixes with the plugin's id.
    return IdeaPluginDescriptor(
      PluginId.getId(text("id")!!),
      text("version"),
      children(root, "extensions").flatMap { group ->
        children(group).map { "${group.getAttribute("defaultExtensionNs")}.${it.tagName}" to attributes(it) }
      },
      children(root, "extensionPoints").flatMap { children(it, "extensionPoint") }.map { it.getAttribute("qualifiedName") },
    )
  }
}
