package com.intellij.ml.inline.completion.impl.kit

/**
 * A kit that brings completion to a language; each kind of kit narrows the type of its settings.
 */
interface MLCompletionLanguageKit {
  /**
   * A val of type Any lets each kind of kit override it with a narrower settings type.
   */
  val languageSettings: Any
}
