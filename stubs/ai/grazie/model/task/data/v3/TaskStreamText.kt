// Stand-in for the AI platform's client library: a chunk of a task's streamed text.
package ai.grazie.model.task.data.v3

data class TaskStreamText(val content: String)
