// Stand-in for the IDE platform: the operating system, from the JVM's system properties.
package com.intellij.openapi.util

object SystemInfo {
  val OS_NAME: String = System.getProperty("os.name")
  val OS_VERSION: String = System.getProperty("os.version")
}
