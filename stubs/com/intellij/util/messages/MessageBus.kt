// Stand-in for the IDE platform: a message bus delivering each topic's events to its subscribers.
package com.intellij.util.messages

import java.util.concurrent.CopyOnWriteArrayList

class Topic<L>(val displayName: String)

class MessageBus {
  private val subscribers = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()

  /** Returns what ends the subscription. */
  fun <L : Any> subscribe(topic: Topic<L>, listener: L): () -> Unit {
    val subscriber = topic to listener
    subscribers += subscriber
    return { subscribers -= subscriber }
  }

  fun <L> publish(topic: Topic<L>, event: (L) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    subscribers.filter { it.first == topic }.forEach { event(it.second as L) }
  }
}
