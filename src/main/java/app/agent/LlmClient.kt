package app.agent

import app.net.HttpStatusException
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** One answer of the model: its text, the tool calls it asks for, its reasoning and token use. */
class LlmReply(val text: String?, val toolCalls: List<ToolCallInfo>, val reasoning: String?, val usage: TokenUsage?)

/**
 * Client of an OpenAI-style `chat/completions` endpoint at [baseUrl]. [localParams] (a local
 * model's options) are merged into each request; [thinkingEnabled] asks for reasoning at
 * [reasoningEffort]. A request that gets no answer within [timeoutMs] fails.
 */
class LlmClient(
    val apiKey: String,
    val model: String,
    val baseUrl: String,
    val timeoutMs: Int,
    val localParams: JSONObject? = null,
    val thinkingEnabled: Boolean = false,
    val reasoningEffort: String? = null,
) {
    /** The endpoint: [baseUrl] with `/chat/completions` appended unless it ends with it. */
    val endpoint: String
        get() = baseUrl.trimEnd('/').let { if (it.endsWith("/chat/completions")) it else "$it/chat/completions" }

    /**
     * Sends [messages] with [tools]. With [onDelta] the answer is streamed and each piece of reply
     * text is handed to it as it comes.
     */
    fun chat(messages: JSONArray, tools: List<JSONObject> = emptyList(), onDelta: ((String) -> Unit)? = null): LlmReply {
        val body = JSONObject().put("model", model).put("messages", messages).put("stream", onDelta != null)
        if (tools.isNotEmpty()) body.put("tools", JSONArray(tools))
        if (onDelta != null) body.put("stream_options", JSONObject().put("include_usage", true))
        if (thinkingEnabled) body.put("reasoning_effort", reasoningEffort ?: "medium")
        localParams?.let { p -> p.keys().forEach { body.put(it, p.get(it)) } }
        val conn = URL(endpoint).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = minOf(timeoutMs, 15_000)
            conn.readTimeout = timeoutMs
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            if (apiKey.isNotBlank()) conn.setRequestProperty("Authorization", "Bearer $apiKey")
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            if (code !in 200..299) {
                throw HttpStatusException(code, conn.errorStream?.use { String(it.readBytes(), Charsets.UTF_8) }.orEmpty())
            }
            val input = conn.inputStream.bufferedReader(Charsets.UTF_8)
            return if (onDelta == null) parse(JSONObject(input.use { it.readText() })) else input.use { readStream(it.lineSequence(), onDelta) }
        } finally {
            conn.disconnect()
        }
    }

    private fun parse(json: JSONObject): LlmReply {
        val msg = json.optJSONArray("choices")?.optJSONObject(0)?.optJSONObject("message") ?: JSONObject()
        val calls = msg.optJSONArray("tool_calls")
        val list = (0 until (calls?.length() ?: 0)).map { i ->
            val c = calls!!.getJSONObject(i)
            val f = c.optJSONObject("function") ?: JSONObject()
            ToolCallInfo(c.optString("id").ifBlank { "call_$i" }, f.optString("name"), f.optString("arguments").ifBlank { "{}" })
        }
        return LlmReply(msg.optStringOrNull("content"), list, msg.optStringOrNull("reasoning_content"), usageOf(json))
    }

    /** Reads server-sent events: content, reasoning and tool-call pieces are joined by index. */
    private fun readStream(lines: Sequence<String>, onDelta: (String) -> Unit): LlmReply {
        val text = StringBuilder()
        val reasoning = StringBuilder()
        val calls = sortedMapOf<Int, Array<StringBuilder>>()
        var usage: TokenUsage? = null
        for (line in lines) {
            if (!line.startsWith("data:")) continue
            val data = line.removePrefix("data:").trim()
            if (data == "[DONE]") break
            val json = JSONObject(data)
            usageOf(json)?.let { usage = it }
            val delta = json.optJSONArray("choices")?.optJSONObject(0)?.optJSONObject("delta") ?: continue
            delta.optStringOrNull("content")?.let { text.append(it); onDelta(it) }
            delta.optStringOrNull("reasoning_content")?.let { reasoning.append(it) }
            val parts = delta.optJSONArray("tool_calls") ?: continue
            for (i in 0 until parts.length()) {
                val p = parts.getJSONObject(i)
                val slot = calls.getOrPut(p.optInt("index", i)) { Array(3) { StringBuilder() } }
                p.optStringOrNull("id")?.let { slot[0].append(it) }
                p.optJSONObject("function")?.let { f ->
                    f.optStringOrNull("name")?.let { slot[1].append(it) }
                    f.optStringOrNull("arguments")?.let { slot[2].append(it) }
                }
            }
        }
        val list = calls.map { (i, s) -> ToolCallInfo(s[0].toString().ifBlank { "call_$i" }, s[1].toString(), s[2].toString().ifBlank { "{}" }) }
        return LlmReply(text.toString().ifEmpty { null }, list, reasoning.toString().ifEmpty { null }, usage)
    }

    private fun usageOf(json: JSONObject): TokenUsage? = json.optJSONObject("usage")?.let { u ->
        TokenUsage(u.optInt("prompt_tokens"), u.optInt("completion_tokens"), u.optInt("total_tokens"),
            if (u.has("prompt_cache_hit_tokens")) u.optInt("prompt_cache_hit_tokens") else null)
    }

    private fun JSONObject.optStringOrNull(key: String): String? = if (has(key) && !isNull(key)) optString(key) else null

    companion object {
        /** One plain (not streamed) request: the reply text, the tool calls and the reasoning; retried up to [attempts] times on failure. */
        fun complete(client: LlmClient, history: JSONArray, tools: List<JSONObject>, onDelta: ((String) -> Unit)? = null, attempts: Int = 1): Triple<String?, List<ToolCallInfo>, String?> {
            var last: Exception? = null
            repeat(attempts.coerceAtLeast(1)) {
                try {
                    val r = client.chat(history, tools, onDelta)
                    return Triple(r.text, r.toolCalls, r.reasoning)
                } catch (e: Exception) {
                    last = e
                }
            }
            throw last!!
        }
    }
}
