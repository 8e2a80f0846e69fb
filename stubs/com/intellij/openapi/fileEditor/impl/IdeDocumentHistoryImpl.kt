// Stand-in for the IDE platform: the places the user has been to in the editor.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.vfs.VirtualFile

class IdeDocumentHistoryImpl {
  class PlaceInfo(val file: VirtualFile, val caretOffset: Int)
}
