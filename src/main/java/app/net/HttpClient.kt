package app.net

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** An HTTP answer: status [code] and [body] text. */
class HttpResponse(val code: Int, val body: String) {
    fun isSuccessful(): Boolean = code in 200..299

    /** The same answer read as properties (the MCP sign-in reads it so). */
    val status: Int get() = code
    @get:JvmName("successful")
    val isSuccessful: Boolean get() = isSuccessful()
}

/** A request answered with a status outside 2xx. */
class HttpStatusException(val status: Int, val body: String = "") : IOException("HTTP $status: ${body.take(200)}")

/** Plain blocking HTTP over [HttpURLConnection] for the app's JSON and form requests. */
object HttpClient {
    fun get(url: String, connectTimeoutMs: Int = 15_000, readTimeoutMs: Int = 30_000, headers: Map<String, String> = emptyMap()): String =
        request("GET", url, connectTimeoutMs, readTimeoutMs, null, null, headers).orThrow()

    fun postJson(url: String, connectTimeoutMs: Int = 15_000, body: String, headers: Map<String, String> = emptyMap()): String =
        request("POST", url, connectTimeoutMs, 60_000, body, "application/json; charset=utf-8", headers).orThrow()

    /** Posts JSON [body] and returns the answer whatever its status. */
    fun postJson(url: String, body: String): HttpResponse =
        request("POST", url, 15_000, 30_000, body, "application/json; charset=utf-8", emptyMap())

    /** Posts [form] url-encoded and returns the answer whatever its status. */
    fun postForm(url: String, form: Map<String, String>): HttpResponse =
        request("POST", url, 15_000, 30_000,
            form.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") },
            "application/x-www-form-urlencoded", emptyMap())

    /** Posts [body] and returns the answer whatever its status. */
    fun postWithStatus(url: String, connectTimeoutMs: Int = 15_000, body: String, headers: Map<String, String> = emptyMap()): HttpResponse =
        request("POST", url, connectTimeoutMs, maxOf(connectTimeoutMs, 30_000), body, "application/json; charset=utf-8", headers)

    private fun HttpResponse.orThrow(): String = if (isSuccessful()) body else throw HttpStatusException(code, body)

    private fun request(method: String, url: String, connectTimeoutMs: Int, readTimeoutMs: Int, body: String?, contentType: String?, headers: Map<String, String>): HttpResponse {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = method
            conn.connectTimeout = connectTimeoutMs
            conn.readTimeout = readTimeoutMs
            contentType?.let { conn.setRequestProperty("Content-Type", it) }
            headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
            if (body != null) {
                conn.doOutput = true
                conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val code = conn.responseCode
            val stream = if (code >= 400) conn.errorStream else conn.inputStream
            return HttpResponse(code, stream?.use { String(it.readBytes(), Charsets.UTF_8) }.orEmpty())
        } finally {
            conn.disconnect()
        }
    }
}
