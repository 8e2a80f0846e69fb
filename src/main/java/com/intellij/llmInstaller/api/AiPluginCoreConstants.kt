package com.intellij.llmInstaller.api

import com.intellij.openapi.extensions.PluginId

object AiPluginCoreConstants {
  /**
   * Equal to the `<id>` of plugin.xml.
   */
  val LLM_PLUGIN_ID: PluginId = PluginId.getId("ai.completion.plugin")
}
