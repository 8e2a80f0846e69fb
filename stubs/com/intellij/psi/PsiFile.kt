// Stand-in for the IDE platform: a parsed file, in its language.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.vfs.VirtualFile

open class PsiFile(val virtualFile: VirtualFile, val language: Language)
