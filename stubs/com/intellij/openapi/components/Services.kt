// Stand-in for the IDE platform: application services.
package com.intellij.openapi.components

import com.intellij.openapi.application.Application

inline fun <reified T : Any> service(): T = Application.getService(T::class.java)
