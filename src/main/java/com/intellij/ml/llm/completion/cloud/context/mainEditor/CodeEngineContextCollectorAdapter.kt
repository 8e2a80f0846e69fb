package com.intellij.ml.llm.completion.cloud.context.mainEditor

import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.openapi.project.Project
import java.nio.file.Path

/**
 * Collects context through the code engine.
 */
class CodeEngineContextCollectorAdapter : ContextCollector {
  /**
   * The file's path relative to the project's folder; a file outside the project keeps its full path.
   */
  fun projectFilePath(path: IJVirtualPath, project: Project): String {
    val file = Path.of(path.file.path)
    val base = project.basePath?.let { Path.of(it) }
    // startsWith compares whole name elements, so /work/app2/A.kt does not count as inside
    // /work/app.
    if (base == null || !file.startsWith(base)) return path.file.path
    // /work/app/src/A.kt under /work/app gives "src/A.kt", joined with '/' on every platform.
    return base.relativize(file).joinToString("/")
  }
}
