/*
 * Sends a promo attribution notification for each product event, at most once per session unless
 * an attempt fails. send records the event in a concurrent set, then launches a coroutine in the
 * given scope that builds a URL from the fixed parameters and sends it with retries. Failure or
 * cancellation removes the event so a later send can retry it.
 */
package com.intellij.llmInstaller.promo

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.fileLogger
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus

private val LOG: Logger = fileLogger()

@ApiStatus.Internal
internal class PromoAttributionSession(
  private val scope: CoroutineScope,
  private val parameters: Map<String, String>,
  private val notificationUrlBuilder: suspend (Map<String, String>, AIAssistantPromoProductEvent) -> String = ::buildPromoNotificationUrl,
  private val notificationSender: suspend (String) -> Unit = ::sendNotification,
) {
  // add returns false for a duplicate, so concurrent sends of one event launch a single coroutine.
  private val startedEvents = ConcurrentHashMap.newKeySet<AIAssistantPromoProductEvent>()

  // Returns null when the event was already started, otherwise the launched job.
  fun send(event: AIAssistantPromoProductEvent): Job? {
    if (!startedEvents.add(event)) {
      LOG.info("Skipping AI Assistant promo attribution event '${event.value}': already sent")
      return null
    }

    return scope.launch {
      try {
        val notificationUrl = notificationUrlBuilder(parameters, event)
        LOG.debug("AI Assistant promo attribution notification URL for event '${event.value}': $notificationUrl")
        sendNotificationWithRetries(notificationUrl)
        LOG.info("Sent AI Assistant promo attribution event '${event.value}'")
      }
      catch (e: CancellationException) {
        startedEvents.remove(event)
        // Rethrowing keeps coroutine cancellation propagating.
        throw e
      }
      catch (e: Exception) {
        startedEvents.remove(event)
        LOG.info("Cannot send AI Assistant promo attribution event '${event.value}'", e)
      }
    }
  }

  // Cancels the shared scope, stopping any in-flight sends.
  internal fun close() {
    scope.cancel()
  }

  // Tries once per retry delay and then once more, so two delays give three attempts; a
  // non-retryable error ends it at once.
  private suspend fun sendNotificationWithRetries(url: String) {
    for (retryDelay in NOTIFICATION_RETRY_DELAYS) {
      try {
        notificationSender(url)
        return
      }
      catch (e: CancellationException) {
        throw e
      }
      catch (e: Exception) {
        if (!isRetryableNotificationError(e)) {
          throw e
        }

        LOG.info("Cannot send AI Assistant promo attribution notification, retrying in $retryDelay", e)
        delay(retryDelay)
      }
    }

    // Final attempt once all retry delays are used up; any error propagates to the caller
    notificationSender(url)
  }
}
