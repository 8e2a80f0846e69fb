// Stand-in for the IDE platform: an editor of a document, with its caret.
package com.intellij.openapi.editor

class Document(var text: String)

class Caret(var offset: Int = 0)

class CaretModel {
  val currentCaret: Caret = Caret()
}

class Editor(val document: Document) {
  val caretModel: CaretModel = CaretModel()
}
