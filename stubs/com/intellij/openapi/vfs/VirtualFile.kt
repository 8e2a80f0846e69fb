// Stand-in for the IDE platform: a file on disk.
package com.intellij.openapi.vfs

import java.io.File

data class VirtualFile(val path: String) {
  fun contentsToByteArray(): ByteArray = File(path).readBytes()
}
