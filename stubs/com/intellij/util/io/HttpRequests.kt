// Stand-in for the IDE platform: HTTP requests over HttpURLConnection.
package com.intellij.util.io

import com.intellij.openapi.application.ApplicationInfo
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI

object HttpRequests {
  class HttpStatusException(message: String, val statusCode: Int, val url: String) : IOException(message)

  class RequestBuilder(private val url: String) {
    private var userAgent: String? = null

    /**
     * The platform builds this header from the product's own name and version; this stub always
     * sends IDE and the API version.
     */
    fun productNameAsUserAgent(): RequestBuilder = apply { userAgent = "IDE/${ApplicationInfo.getInstance().getApiVersion()}" }

    /** Sends a GET; a status of 400 or more throws [HttpStatusException]. */
    fun tryConnect(): Int {
      val connection = URI(url).toURL().openConnection() as HttpURLConnection
      try {
        userAgent?.let { connection.setRequestProperty("User-Agent", it) }
        val statusCode = connection.responseCode
        if (statusCode >= 400) throw HttpStatusException("Request failed with status $statusCode", statusCode, url)
        return statusCode
      }
      finally {
        connection.disconnect()
      }
    }
  }

  fun request(url: String): RequestBuilder = RequestBuilder(url)
}
