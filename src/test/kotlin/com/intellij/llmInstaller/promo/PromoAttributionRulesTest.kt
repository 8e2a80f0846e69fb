/*
 * Checks the promo attribution rules. It covers which link parameters survive normalisation, how
 * the notification query is added to a URL, which failures count as retryable, and how a
 * PromoAttributionSession and the service that holds it send, retry and cancel events.
 */
package com.intellij.llmInstaller.promo

import com.intellij.util.io.HttpRequests.HttpStatusException
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

class PromoAttributionRulesTest {
  @Test
  fun `attribution parameters keep supported names, utm ones first`() {
    val link = linkedMapOf("source" to "a", "utm_source" to "b", " source" to "c", "utm_" to "d", "medium" to " ",
                           "toolwindow_id" to "AIAssistant", "ref" to "e", "utm_campaign" to "f", "campaign" to "g")
    // Expected: utm_source's b beats both source's a and the padded " source", and utm_campaign's
    // f beats campaign's g. The bare utm_ prefix, the blank medium value and the unsupported
    // toolwindow_id and ref are all dropped.
    assertEquals(mapOf("source" to "b", "campaign" to "f"), normalizeAttributionParameters(link))
    // Names are trimmed, and among equal names the first in link order wins, so " source" keeps a
    // ahead of source's c.
    assertEquals(mapOf("source" to "a"), normalizeAttributionParameters(linkedMapOf(" source" to "a", "source" to "c")))
  }

  @Test
  fun `the notification query holds the product parameters over the link's, before any fragment`() {
    val parameters = buildPromoNotificationParameters(mapOf("source" to "a b&", "os" to "x"), mapOf("os" to "Linux"), AIAssistantPromoProductEvent.ChatOpened)
    // The product's os replaces the link's x. Values are form-encoded, a space as + and & as %26.
    // The new pairs follow the existing k=1, and the #f fragment stays last.
    assertEquals("http://h/n?k=1&source=a+b%26&os=Linux&product_event=ai_assistant_opened#f", appendQueryParameters("http://h/n?k=1#f", parameters))
    // A trailing ? gets no extra &, and an empty map leaves the URL unchanged.
    assertEquals("http://h/n?os=Linux", appendQueryParameters("http://h/n?", mapOf("os" to "Linux")))
    assertEquals("http://h/n", appendQueryParameters("http://h/n", emptyMap()))
  }

  @Test
  fun `timeouts, rate limits, server and connection failures are retried`() {
    // The statuses 408, 429, 500 and 503 are retried but 400 and 404 are not. A plain IOException
    // counts as a connection failure and is retried, while other exceptions are not.
    assertTrue(listOf(408, 429, 500, 503).all { isRetryableNotificationError(HttpStatusException("", it, "")) })
    assertFalse(listOf(400, 404).any { isRetryableNotificationError(HttpStatusException("", it, "")) })
    assertTrue(isRetryableNotificationError(IOException()))
    assertFalse(isRetryableNotificationError(IllegalStateException()))
  }

  @Test
  fun `a session sends each event once, retries a retryable failure and frees a failed event`() = runBlocking {
    // The sender hands out these outcomes per call, in order: 503 on the first call, success on
    // the second, 404 on the third, and success after that.
    val failures = ArrayDeque(listOf(HttpStatusException("", 503, ""), null, HttpStatusException("", 404, "")))
    val sent = CopyOnWriteArrayList<String>()
    // The URL builder returns the event's value, so sent records which event each call carried.
    val session = PromoAttributionSession(CoroutineScope(SupervisorJob()), mapOf("source" to "a"), { _, event -> event.value }) {
      sent += it
      failures.removeFirstOrNull()?.let { failure -> throw failure }
    }
    val first = session.send(AIAssistantPromoProductEvent.ChatOpened)!!
    // A second send of an event still in flight gives null rather than a second job.
    assertNull(session.send(AIAssistantPromoProductEvent.ChatOpened))
    first.join()
    // There were two calls: the 503 was retried once and then succeeded.
    assertEquals(2, sent.size)
    // An event that was sent successfully stays taken.
    assertNull(session.send(AIAssistantPromoProductEvent.ChatOpened))

    // The 404 is not retried, and the failed event is freed, so the next send goes through with no
    // failures left.
    session.send(AIAssistantPromoProductEvent.NoRecentProject)!!.join()
    session.send(AIAssistantPromoProductEvent.NoRecentProject)!!.join()
    assertEquals(listOf("ai_assistant_opened", "ai_assistant_opened", "no_recent_project", "no_recent_project"), sent)
  }

  @Test
  fun `a new link with attribution closes the session held before`() {
    val service = AIAssistantPromoAttributionService(CoroutineScope(SupervisorJob()))
    val first = service.rememberLinkParameters(mapOf("utm_source" to "a"))!!
    // A link without attribution parameters gives null and leaves the held session open, as the
    // next send shows.
    assertNull(service.rememberLinkParameters(mapOf("toolwindow_id" to "AIAssistant")))
    assertFalse(first.send(AIAssistantPromoProductEvent.NoRecentProject)!!.isCancelled)
    service.rememberLinkParameters(mapOf("utm_source" to "b"))
    // Once a new attributed link replaces it, the old session's send returns a job that is already
    // cancelled.
    assertTrue(first.send(AIAssistantPromoProductEvent.ChatOpened)!!.isCancelled)
  }
}
