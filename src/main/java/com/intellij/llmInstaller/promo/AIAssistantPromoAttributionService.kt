/*
 * Turns incoming link parameters into a promo notification and sends it. Link parameters are
 * filtered and normalized down to five supported attribution names. They are then merged with
 * product details (plugin id, build, plugin version when present, OS) and an event value, and the
 * result is appended as an encoded query to a URL read from the registry. sendNotification runs
 * the request on the IO dispatcher, and the retry helpers sort failures into retryable or not. The
 * service holds one current session and replaces it only when a link brings at least one supported
 * parameter.
 */
package com.intellij.llmInstaller.promo

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.llmInstaller.api.AiPluginCoreConstants
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.registry.RegistryManager
import com.intellij.util.io.HttpRequests
import java.io.IOException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

private const val PROMO_NOTIFICATION_URL_REGISTRY_KEY: String = "llm.promo.attribution.notification.url"
private const val UTM_PREFIX: String = "utm_"
private const val PLUGIN_ID_PARAMETER: String = "pluginId"
private const val BUILD_PARAMETER: String = "build"
private const val PLUGIN_VERSION_PARAMETER: String = "pluginVersion"
private const val OS_PARAMETER: String = "os"
private const val PRODUCT_EVENT_PARAMETER: String = "product_event"
const val TOOLWINDOW_ID_PARAMETER: String = "toolwindow_id"
/**
 * These statuses, plus every status from 500 to 599, make isRetryableHttpStatusCode return true.
 */
private val RETRYABLE_HTTP_STATUS_CODES = setOf(408, 429)

internal val NOTIFICATION_RETRY_DELAYS: List<Duration> = listOf(1.seconds, 2.seconds, 4.seconds)

/**
 * Dropped before normalization, so toolwindow_id never reaches the notification query.
 */
private val EXCLUDED_LINK_PARAMETERS = setOf(TOOLWINDOW_ID_PARAMETER)

private val SUPPORTED_ATTRIBUTION_PARAMETERS = setOf("source", "medium", "campaign", "term", "content")

private val LOG: Logger = fileLogger()

internal suspend fun buildPromoNotificationUrl(
  attributionParameters: Map<String, String>,
  event: AIAssistantPromoProductEvent,
): String {
  val promoNotificationUrl = RegistryManager.getInstanceAsync()
    .get(PROMO_NOTIFICATION_URL_REGISTRY_KEY)
    .asString()

  return appendQueryParameters(
    promoNotificationUrl,
    buildPromoNotificationParameters(
      attributionParameters = attributionParameters,
      productParameters = getProductParameters(),
      event = event,
    )
  )
}

internal suspend fun sendNotification(url: String) {
  withContext(Dispatchers.IO) {
    HttpRequests.request(url)
      .productNameAsUserAgent()
      .tryConnect()
  }
}

private fun getProductParameters(): Map<String, String> {
  return buildMap {
    put(PLUGIN_ID_PARAMETER, AiPluginCoreConstants.LLM_PLUGIN_ID.idString)
    put(BUILD_PARAMETER, ApplicationInfo.getInstance().getApiVersion())
    PluginManagerCore.getPlugin(AiPluginCoreConstants.LLM_PLUGIN_ID)
      ?.version
      ?.takeIf { it.isNotBlank() }
      ?.let { put(PLUGIN_VERSION_PARAMETER, it) }
    put(OS_PARAMETER, "${SystemInfo.OS_NAME} ${SystemInfo.OS_VERSION}")
  }
}

/**
 * Only the name is trimmed; the value is kept as given. For example, {"source": "a", "utm_source":
 * "b"} gives {source=b} in either iteration order, because a utm_ name overwrites an alias but an
 * alias never overwrites a utm_ name.
 */
fun normalizeAttributionParameters(parameters: Map<String, String>): Map<String, String> {
  val normalizedParameters = mutableMapOf<String, String>()
  val parametersReceivedWithUtmPrefix = hashSetOf<String>()

  for ((rawName, value) in parameters) {
    val name = rawName.trim()
    if (name.isEmpty() || name in EXCLUDED_LINK_PARAMETERS || value.isBlank()) {
      continue
    }

    val normalizedName = normalizeAttributionParameterName(name) ?: continue
    if (normalizedName !in SUPPORTED_ATTRIBUTION_PARAMETERS) {
      continue
    }

    if (name.startsWith(UTM_PREFIX)) {
      // UTM-prefixed source parameters are preferred over short aliases.
      normalizedParameters[normalizedName] = value
      // Recorded so that a later plain alias for the same name is skipped.
      parametersReceivedWithUtmPrefix += normalizedName
    }
    else if (normalizedName !in parametersReceivedWithUtmPrefix && normalizedName !in normalizedParameters) {
      // Among plain aliases that trim to the same name, the first one seen is kept.
      normalizedParameters[normalizedName] = value
    }
  }

  return normalizedParameters
}

fun isSupportedAttributionLinkParameter(name: String): Boolean {
  val normalizedName = normalizeAttributionParameterName(name) ?: return false
  return normalizedName in SUPPORTED_ATTRIBUTION_PARAMETERS
}

/**
 * Matching is case-sensitive, and a bare "utm_" gives null, so the parameter is dropped;
 * "utm_source" and "source" both become "source".
 */
private fun normalizeAttributionParameterName(name: String): String? {
  return if (name.startsWith(UTM_PREFIX)) {
    name.removePrefix(UTM_PREFIX).takeIf { it.isNotBlank() }
  }
  else {
    name
  }
}

/**
 * Later puts win on equal keys: product parameters override attribution ones, and product_event is
 * always set last.
 */
fun buildPromoNotificationParameters(
  attributionParameters: Map<String, String>,
  productParameters: Map<String, String>,
  event: AIAssistantPromoProductEvent,
): Map<String, String> {
  return buildMap {
    putAll(attributionParameters)
    putAll(productParameters)
    put(PRODUCT_EVENT_PARAMETER, event.value)
  }
}

/**
 * Any fragment is moved after the new query. For example, "/p?a=1#top" with {b="c d"} gives
 * "/p?a=1&b=c+d#top", since URLEncoder turns a space into "+". A URL already ending in "?" or "&"
 * gets no extra separator.
 */
fun appendQueryParameters(url: String, parameters: Map<String, String>): String {
  if (parameters.isEmpty()) {
    return url
  }

  val fragmentStart = url.indexOf('#')
  val urlWithoutFragment = if (fragmentStart == -1) url else url.substring(0, fragmentStart)
  val fragment = if (fragmentStart == -1) "" else url.substring(fragmentStart)
  val separator = when {
    urlWithoutFragment.endsWith("?") || urlWithoutFragment.endsWith("&") -> ""
    '?' in urlWithoutFragment -> "&"
    else -> "?"
  }
  val query = parameters.entries.joinToString("&") { (name, value) ->
    "${name.encodeQueryParameter()}=${value.encodeQueryParameter()}"
  }

  return "$urlWithoutFragment$separator$query$fragment"
}

private fun String.encodeQueryParameter(): String {
  return URLEncoder.encode(this, StandardCharsets.UTF_8)
}

/**
 * Status errors are judged only by their code; any other IOException counts as retryable, and
 * every other exception does not.
 */
fun isRetryableNotificationError(error: Exception): Boolean {
  return when (error) {
    is HttpRequests.HttpStatusException -> isRetryableHttpStatusCode(error.statusCode)
    is IOException -> true
    else -> false
  }
}

fun isRetryableHttpStatusCode(statusCode: Int): Boolean {
  return statusCode in RETRYABLE_HTTP_STATUS_CODES || statusCode in 500..599
}

internal class AIAssistantPromoAttributionService(private val coroutineScope: CoroutineScope) {
  /**
   * Read and replaced only inside the synchronized rememberLinkParameters, so concurrent links
   * cannot leave two open sessions.
   */
  private var session: PromoAttributionSession? = null

  /**
   * Starts a session for the link's attribution parameters and closes the one held before. A link that carries
   * no supported attribution parameter gives null and leaves the held session alone.
   */
  @Synchronized
  fun rememberLinkParameters(parameters: Map<String, String>): PromoAttributionSession? {
    val attributionParameters = normalizeAttributionParameters(parameters)
    if (attributionParameters.isEmpty()) {
      return null
    }

    session?.close()
    // The session's job is a child of the service scope's job, so cancelling the service cancels
    // the session. As a supervisor, it keeps one failing coroutine from cancelling its siblings.
    val sessionScope = CoroutineScope(coroutineScope.coroutineContext + SupervisorJob(coroutineScope.coroutineContext.job))
    return PromoAttributionSession(sessionScope, attributionParameters).also { session = it }
  }

  companion object {
    fun getInstance(): AIAssistantPromoAttributionService = service()
  }
}
