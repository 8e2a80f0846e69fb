// Stand-in for the AI platform's client library: LLM profile ids.
package ai.grazie.model.llm.profile

data class LLMProfileID(val id: String)

object AlibabaProfileIDs {
  object Completion {
    val codeCompletion: LLMProfileID = LLMProfileID("alibaba-code-completion")
  }
}
