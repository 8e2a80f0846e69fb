// Stand-in for the IDE platform: an open project folder.
package com.intellij.openapi.project

import com.intellij.util.messages.MessageBus

class Project(val basePath: String?) {
  @Volatile
  var isDisposed: Boolean = false
  /**
   * Always false here; the platform's default project gives true.
   */
  val isDefault: Boolean = false
  val messageBus: MessageBus = MessageBus()
}
