// Stand-in for the IDE platform: a topic's events as a flow, subscribed while it is collected.
package com.intellij.util.messages.impl

import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.Topic
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun <L : Any, T> MessageBus.subscribeAsFlow(topic: Topic<L>, subscriber: ProducerScope<T>.() -> L): Flow<T> = callbackFlow {
  val unsubscribe = subscribe(topic, subscriber())
  awaitClose(unsubscribe)
}
