package com.intellij.ml.inline.completion.impl

/**
 * The details of a completion proposal, each under its typed key.
 */
class DetailsHolder private constructor(private val values: MutableMap<Key<*>, Any>) {
  constructor() : this(HashMap())

  /**
   * Not a data class: keys are equal only to themselves, so two keys with one name never share an
   * entry.
   */
  class Key<T : Any>(val name: String)

  /**
   * set stores only a T under a Key<T>, so this cast holds.
   */
  @Suppress("UNCHECKED_CAST")
  operator fun <T : Any> get(key: Key<T>): T? = values[key] as T?

  /**
   * A null [value] removes the key.
   */
  operator fun <T : Any> set(key: Key<T>, value: T?) {
    if (value == null) values.remove(key) else values[key] = value
  }

  /**
   * A new map, so later set calls don't touch the copy; the values themselves are shared.
   */
  fun clone(): DetailsHolder = DetailsHolder(HashMap(values))
}
