// Stand-in for the IDE platform: the IDE's messages, from stubs/messages/IdeBundle.properties.
package com.intellij.ide

import java.text.MessageFormat
import java.util.ResourceBundle

object IdeBundle {
  private val bundle = ResourceBundle.getBundle("messages.IdeBundle")

  fun message(key: String, vararg params: Any): String = MessageFormat.format(bundle.getString(key), *params)
}
