package app.mcp.registry

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject

/**
 * MCP client over streamable HTTP: each JSON-RPC message is POSTed to the server's endpoint, and
 * the answer comes back as JSON or as SSE `data:` frames. [timeout] is the server's read timeout
 * in seconds as configured (blank: 60).
 */
object McpInvoker {
    private const val PROTOCOL_VERSION = "2025-06-18"
    private val nextId = AtomicLong(1)

    /** Opens a session: `initialize`, then `notifications/initialized`. Returns the session id. */
    fun connect(url: String, headers: Map<String, String>, timeout: String = ""): String? {
        val params = JSONObject()
            .put("protocolVersion", PROTOCOL_VERSION)
            .put("capabilities", JSONObject())
            .put("clientInfo", JSONObject().put("name", "SampleApp").put("version", "1.0"))
        val (sessionId, _) = call(url, null, headers, timeout, "initialize", params)
        post(url, sessionId, headers, timeout, JSONObject().put("jsonrpc", "2.0").put("method", "notifications/initialized"), null)
        return sessionId
    }

    /** The server's tools (name, title, description, input schema), every page of the list. */
    fun listTools(url: String, sessionId: String?, headers: Map<String, String>, timeout: String = ""): List<McpToolDescriptor> {
        val out = ArrayList<McpToolDescriptor>()
        var cursor: String? = null
        do {
            val params = JSONObject().apply { cursor?.let { put("cursor", it) } }
            val result = call(url, sessionId, headers, timeout, "tools/list", params).second
            val tools = result.optJSONArray("tools")
            for (i in 0 until (tools?.length() ?: 0)) {
                val t = tools!!.optJSONObject(i) ?: continue
                val name = t.optString("name").ifBlank { continue }
                out += McpToolDescriptor(name, t.optString("title").ifBlank { name }, t.optString("description"), t.optJSONObject("inputSchema"))
            }
            cursor = result.optString("nextCursor").ifBlank { null }
        } while (cursor != null)
        return out
    }

    /** Calls tool [name] with [args]; the text parts of its result, or why it failed, as text. */
    fun invoke(endpoint: String, sessionId: String?, headers: Map<String, String>, name: String, args: JSONObject, timeout: String = ""): String {
        val result = try {
            call(endpoint, sessionId, headers, timeout, "tools/call", JSONObject().put("name", name).put("arguments", args)).second
        } catch (e: McpUnauthorizedException) {
            return "MCP 工具 $name 调用失败：未授权（401），请在 MCP 页面重新授权"
        } catch (e: Exception) {
            return "MCP 工具 $name 调用失败：${e.message ?: e.javaClass.simpleName}"
        }
        val content = result.optJSONArray("content")
        val text = (0 until (content?.length() ?: 0)).mapNotNull { i ->
            val part = content!!.optJSONObject(i) ?: return@mapNotNull null
            when (part.optString("type")) {
                "text" -> part.optString("text")
                "resource" -> part.optJSONObject("resource")?.let { it.optString("text").ifBlank { it.optString("uri") } }
                "resource_link" -> part.optString("uri")
                else -> "[${part.optString("type")}]"
            }
        }.joinToString("\n").ifBlank { result.optJSONObject("structuredContent")?.toString() ?: "" }
        return if (result.optBoolean("isError")) "MCP 工具 $name 返回错误：$text" else text
    }

    /** Sends request [method]; returns the session id the server named and the result. */
    private fun call(url: String, sessionId: String?, headers: Map<String, String>, timeout: String, method: String, params: JSONObject): Pair<String?, JSONObject> {
        val id = nextId.getAndIncrement()
        val msg = JSONObject().put("jsonrpc", "2.0").put("id", id).put("method", method).put("params", params)
        val (sid, reply) = post(url, sessionId, headers, timeout, msg, id)
        val answer = reply ?: throw IOException("$method: 服务器没有回应")
        answer.optJSONObject("error")?.let { throw IOException("$method: ${it.optString("message")} (${it.optInt("code")})") }
        return (sid ?: sessionId) to (answer.optJSONObject("result") ?: JSONObject())
    }

    /** POSTs [msg]; for a request ([id] set) reads its answer from the JSON or SSE reply. */
    private fun post(url: String, sessionId: String?, headers: Map<String, String>, timeout: String, msg: JSONObject, id: Long?): Pair<String?, JSONObject?> {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = 15_000
            conn.readTimeout = (timeout.trim().toIntOrNull()?.takeIf { it > 0 } ?: 60) * 1000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Accept", "application/json, text/event-stream")
            if (sessionId != null) {
                conn.setRequestProperty("Mcp-Session-Id", sessionId)
                conn.setRequestProperty("MCP-Protocol-Version", PROTOCOL_VERSION)
            }
            headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
            conn.outputStream.use { it.write(msg.toString().toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            if (code == 401) throw McpUnauthorizedException("HTTP 401")
            if (code !in 200..299) {
                val body = conn.errorStream?.use { String(it.readBytes(), Charsets.UTF_8) }.orEmpty()
                throw IOException("HTTP $code ${body.take(200)}")
            }
            val sid = conn.getHeaderField("Mcp-Session-Id")
            if (id == null) return sid to null
            val type = conn.contentType.orEmpty()
            val reader = conn.inputStream.bufferedReader(Charsets.UTF_8)
            if (!type.startsWith("text/event-stream")) {
                return sid to JSONObject(reader.readText()).takeIf { it.optLong("id", -1) == id }
            }
            // One event's data lines are joined; events that are not our answer are skipped.
            val data = StringBuilder()
            while (true) {
                val line = reader.readLine()
                if (line == null || line.isEmpty()) {
                    if (data.isNotEmpty()) {
                        val event = runCatching { JSONObject(data.toString()) }.getOrNull()
                        if (event != null && event.optLong("id", -1) == id && !event.has("method")) return sid to event
                        data.setLength(0)
                    }
                    if (line == null) return sid to null
                } else if (line.startsWith("data:")) {
                    if (data.isNotEmpty()) data.append('\n')
                    data.append(line.removePrefix("data:").trimStart())
                }
            }
        } finally {
            conn.disconnect()
        }
    }
}
