// Stand-in for the AI platform's client library: context collected for a completion request.
package ai.grazie.code.features.common.completion.context

/** A file as the code engine sees it. */
interface VirtualPath

enum class CollectedContextType {
  File,
}

data class CollectedContext(val origin: String, val type: CollectedContextType, val path: VirtualPath, val content: String)
