// Stand-in for the IDE platform: usage statistics, each event written to the host's log.
package com.intellij.internal.statistic.eventLog

import com.intellij.openapi.diagnostic.Logger

class EventLogGroup(val id: String, val version: Int) {
  fun registerEvent(eventId: String): EventId = EventId(this, eventId)
}

class EventId(private val group: EventLogGroup, private val eventId: String) {
  fun log() = Logger.getInstance("statistics").info("Usage event ${group.id}.$eventId")
}

abstract class CounterUsagesCollector {
  abstract fun getGroup(): EventLogGroup
}
