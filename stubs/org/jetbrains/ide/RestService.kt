// Stand-in for the IDE platform: the project that the IDE's requests go to.
package org.jetbrains.ide

import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.project.Project

abstract class RestService {
  companion object {
    /**
     * Takes the last open project; the platform prefers the last focused one.
     */
    fun getLastFocusedOrOpenedProject(): Project? = ProjectUtil.openProjects.lastOrNull { !it.isDisposed }
  }
}
