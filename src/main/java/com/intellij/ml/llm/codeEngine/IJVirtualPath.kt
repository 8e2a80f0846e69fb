package com.intellij.ml.llm.codeEngine

import ai.grazie.code.features.common.completion.context.VirtualPath
import com.intellij.openapi.vfs.VirtualFile

/**
 * A file of the IDE, as the code engine sees it.
 */
class IJVirtualPath(val file: VirtualFile) : VirtualPath
