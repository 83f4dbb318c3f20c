package llm

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stands in for the OpenAI-style LLM service the agent talks to (there is none here): a JDK
 * HttpServer on 127.0.0.2 (not 127.0.0.1, which the app takes for a local model without tools).
 *
 * - `GET /v1/models`: the models it serves.
 * - `POST /v1/chat/completions`, plain or streamed (`"stream": true`), answered from the request
 *   (images only for models named vision/vl/llava, else 400 "image input is not supported"):
 *   after a tool message it echoes the tool's result; a user line `tool:<name> <json>` becomes a
 *   call of that tool (several lines, several calls); images in the user message are counted; a
 *   digest request gets its dialogue lines as bullet points; anything else is echoed.
 * - `GET /user/balance`, `GET /v1/user/info`: the key's balance, which its requests use up.
 * - `GET /search?q=`: the files under [files] whose text contains the query.
 * - `GET /files/<path>`: the files of folder [files].
 * - `POST /v1/embeddings`: a vector per input, for any model: its words and two-character pieces
 *   of Chinese hashed into 64 buckets, normalised (texts sharing words point the same way).
 * - Knowledge base, memory and skills: a user line that names the knowledge base (知识库) calls
 *   `search_knowledge` with the rest of the line; one starting with 记住 calls `memory` to save
 *   the rest; one naming a skill the system prompt lists calls `load_skill`; a question with 记得
 *   is answered with the long-term memories the system prompt carries.
 * - `GET /api/voicehc?voice=&rate=&text=` (the cloud voice service): `code` 200 and
 *   `data.filelink`, a WAV of a tone as long as the text ([onAudio] hears of each); `GET
 *   /voice/<n>.wav` serves it. A blank voice or text gets code 400.
 * - `/ollama/...`: the local model server ([OllamaApi]), serving from [runtime]'s archive.
 */
class LlmStub(private val files: File, runtime: File = File("stubs/termux/runtime")) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.2", 0), 0)
    private val spent = HashMap<String, Int>()
    val models = listOf("stub-chat", "stub-vision")
    /** Told of each synthesized voice link (as http and as the https the app asks for) and its length in ms. */
    @Volatile var onAudio: ((String, Long) -> Unit)? = null
    private val audio = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()
    val ollama = OllamaApi(runtime, { ex, req -> chat(ex, "", req) }, ::send)

    /** Base URL for the app's Base URL setting, e.g. http://127.0.0.2:41234/v1. */
    val baseUrl: String get() = "http://127.0.0.2:${server.address.port}/v1"
    val root: String get() = "http://127.0.0.2:${server.address.port}"

    fun start(): LlmStub {
        server.createContext("/") { ex -> runCatching { handle(ex) }.onFailure { send(ex, 500, "text/plain", it.toString()) } }
        server.start()
        println("[llm stand-in] $baseUrl")
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val key = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ").orEmpty()
        when {
            path.startsWith("/ollama/") -> ollama.handle(ex, path.removePrefix("/ollama"))
            path.endsWith("/embeddings") -> embeddings(ex, JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8)))
            path == "/api/voicehc" -> voice(ex)
            path.startsWith("/voice/") -> audio[path.removePrefix("/voice/")]?.let { bytes ->
                ex.responseHeaders.set("Content-Type", "audio/wav"); ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
            } ?: send(ex, 404, "text/plain", "not found")
            path.endsWith("/models") -> send(ex, 200, "application/json",
                JSONObject().put("data", JSONArray(models.mapIndexed { i, m -> JSONObject().put("id", m).put("created", 1700000000 + i) })).toString())
            path.endsWith("/chat/completions") -> chat(ex, key, JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8)))
            path.endsWith("/user/balance") -> send(ex, 200, "application/json", JSONObject().put("is_available", true)
                .put("balance_infos", JSONArray().put(JSONObject().put("currency", "CNY").put("total_balance", balance(key)))).toString())
            path.endsWith("/user/info") -> send(ex, 200, "application/json", JSONObject().put("data", JSONObject().put("balance", balance(key))).toString())
            path == "/search" -> {
                val q = URLDecoder.decode(ex.requestURI.rawQuery.orEmpty().substringAfter("q=").substringBefore('&'), "UTF-8")
                val hits = files.walk().filter { it.isFile && q.isNotBlank() && it.readText().contains(q, true) }
                    .map { "$root/files/${it.relativeTo(files).path}" }.toList()
                send(ex, 200, "text/plain; charset=utf-8", if (hits.isEmpty()) "没有找到「$q」" else "「$q」的结果：\n" + hits.joinToString("\n"))
            }
            path.startsWith("/files/") -> {
                val f = File(files, path.removePrefix("/files/")).canonicalFile
                if (f.isFile && f.path.startsWith(files.canonicalPath)) send(ex, 200, if (f.name.endsWith(".html")) "text/html; charset=utf-8" else "text/plain; charset=utf-8", f.readText())
                else send(ex, 404, "text/plain", "not found")
            }
            else -> send(ex, 404, "text/plain", "not found")
        }
    }

    private fun voice(ex: HttpExchange) {
        val q = ex.requestURI.rawQuery.orEmpty().split('&').associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val text = q["text"].orEmpty()
        val voice = q["voice"].orEmpty()
        if (text.isBlank() || voice.isBlank()) return send(ex, 200, "application/json", JSONObject().put("code", 400).put("msg", "voice and text are required").toString())
        val ms = (text.length * 200L).coerceIn(300L, 10_000L)
        val rate = 8000
        val samples = (rate * ms / 1000).toInt()
        val pcm = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        pcm.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(rate).putInt(rate * 2).putShort(2).putShort(16).put("data".toByteArray()).putInt(samples * 2)
        val pitch = 220 + 40 * (q["rate"]?.toIntOrNull() ?: 5)
        for (i in 0 until samples) pcm.putShort((Math.sin(2 * Math.PI * pitch * i / rate) * 8000).toInt().toShort())
        val name = "${audio.size + 1}-$voice.wav"
        audio[name] = pcm.array()
        val link = "$root/voice/$name"
        onAudio?.let { it(link, ms); it(link.replaceFirst("http://", "https://"), ms) }
        send(ex, 200, "application/json", JSONObject().put("code", 200).put("msg", "ok").put("data", JSONObject().put("filelink", link)).toString())
    }

    private fun balance(key: String) = "%.2f".format(100.0 - (spent[key] ?: 0) / 10000.0)

    private fun chat(ex: HttpExchange, key: String, req: JSONObject) {
        val messages = req.getJSONArray("messages")
        val last = messages.getJSONObject(messages.length() - 1)
        val content = last.opt("content")
        val text = when (content) {
            is JSONArray -> (0 until content.length()).map { content.getJSONObject(it) }.filter { it.optString("type") == "text" }.joinToString("\n") { it.optString("text") }
            else -> last.optString("content")
        }
        val images = (content as? JSONArray)?.let { a -> (0 until a.length()).count { a.getJSONObject(it).optString("type") == "image_url" } } ?: 0
        if (images > 0 && !Regex("vision|vl|llava").containsMatchIn(req.optString("model"))) {
            return send(ex, 400, "application/json", JSONObject().put("error", JSONObject().put("message", "image input is not supported by this model")).toString())
        }
        val scripted = if (last.optString("role") == "user") text.lines().filter { it.startsWith("tool:") }.mapIndexed { i, line ->
            val rest = line.removePrefix("tool:").trim()
            JSONObject().put("id", "call_${messages.length()}_$i").put("type", "function").put("function",
                JSONObject().put("name", rest.substringBefore(' ')).put("arguments", rest.substringAfter(' ', "{}").trim()))
        } else emptyList()
        val system = messages.getJSONObject(0).takeIf { it.optString("role") == "system" }?.optString("content").orEmpty()
        val offered = req.optJSONArray("tools")?.let { t -> (0 until t.length()).map { t.getJSONObject(it).getJSONObject("function").getString("name") } }.orEmpty()
        val calls = scripted.ifEmpty { if (last.optString("role") == "user") listOfNotNull(knowledgeCall(text, system, offered, messages.length())) else emptyList() }
        val reply = when {
            calls.isNotEmpty() -> null
            last.optString("role") == "user" && text.contains("记得") && system.contains("（长期记忆）") ->
                "我记得：\n" + system.substringAfter("（长期记忆）").lines().drop(1).filter { it.startsWith("- ") }.joinToString("\n")
            last.optString("role") == "tool" -> "工具结果：$text"
            images > 0 -> "images: $images"
            text.contains("对话记录：") -> text.substringAfter("对话记录：").lines()
                .filter { it.startsWith("用户：") || it.startsWith("AI：") }.joinToString("\n") { "· " + it.substringAfter('：') }
            else -> text
        }
        val promptTokens = messages.toString().length / 4
        val completionTokens = (reply?.length ?: 20) / 4 + 1
        spent[key] = (spent[key] ?: 0) + promptTokens + completionTokens
        val usage = JSONObject().put("prompt_tokens", promptTokens).put("completion_tokens", completionTokens).put("total_tokens", promptTokens + completionTokens)
        val model = req.optString("model")
        if (!req.optBoolean("stream")) {
            val msg = JSONObject().put("role", "assistant").put("content", reply ?: JSONObject.NULL)
            if (calls.isNotEmpty()) msg.put("tool_calls", JSONArray(calls))
            send(ex, 200, "application/json", JSONObject().put("model", model).put("choices", JSONArray().put(JSONObject().put("index", 0).put("message", msg)
                .put("finish_reason", if (calls.isEmpty()) "stop" else "tool_calls"))).put("usage", usage).toString())
            return
        }
        val chunks = ArrayList<JSONObject>()
        reply?.let { r -> r.chunked((r.length + 1) / 2).forEach { chunks += JSONObject().put("content", it) } }
        calls.forEachIndexed { i, c ->
            val args = c.getJSONObject("function").getString("arguments")
            chunks += JSONObject().put("tool_calls", JSONArray().put(JSONObject().put("index", i).put("id", c.getString("id")).put("type", "function")
                .put("function", JSONObject().put("name", c.getJSONObject("function").getString("name")).put("arguments", args.take(args.length / 2)))))
            chunks += JSONObject().put("tool_calls", JSONArray().put(JSONObject().put("index", i).put("function", JSONObject().put("arguments", args.drop(args.length / 2)))))
        }
        val body = StringBuilder()
        chunks.forEach { d -> body.append("data: ").append(JSONObject().put("model", model).put("choices", JSONArray().put(JSONObject().put("index", 0).put("delta", d)))).append("\n\n") }
        body.append("data: ").append(JSONObject().put("model", model).put("choices", JSONArray()).put("usage", usage)).append("\n\n").append("data: [DONE]\n\n")
        send(ex, 200, "text/event-stream", body.toString())
    }

    /** The knowledge-base, memory or skill call a user line asks for, when that tool is offered. */
    private fun knowledgeCall(text: String, system: String, offered: List<String>, n: Int): JSONObject? {
        val line = text.trim()
        val skill = Regex("^- ([^:\\n]+): ", RegexOption.MULTILINE).findAll(system.substringAfter("自定义技能清单", "")).map { it.groupValues[1].trim() }
            .firstOrNull { line.contains(it, ignoreCase = true) }
        val (name, args) = when {
            "search_knowledge" in offered && line.contains("知识库") ->
                "search_knowledge" to JSONObject().put("query", line.replace(Regex("(根据|查一下|查查|在)?知识库[，,：: ]*"), "").trim())
            "memory" in offered && line.startsWith("记住") -> "memory" to JSONObject().put("action", "save").put("content", line.removePrefix("记住").trim(' ', '：', ':', '，'))
            "load_skill" in offered && skill != null -> "load_skill" to JSONObject().put("name", skill)
            else -> return null
        }
        return JSONObject().put("id", "call_${n}_k").put("type", "function").put("function", JSONObject().put("name", name).put("arguments", args.toString()))
    }

    private fun embeddings(ex: HttpExchange, req: JSONObject) {
        val inputs = req.opt("input").let { if (it is JSONArray) (0 until it.length()).map { i -> it.optString(i) } else listOf(it.toString()) }
        val data = JSONArray(inputs.mapIndexed { i, text ->
            val v = DoubleArray(64)
            text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
                .flatMap { w -> if (w.any { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN } && w.length > 2) w.windowed(2) else listOf(w) }
                .forEach { v[Math.floorMod(it.hashCode(), 64)] += 1.0 }
            val norm = Math.sqrt(v.sumOf { it * it }).takeIf { it > 0 } ?: 1.0
            JSONObject().put("index", i).put("embedding", JSONArray(v.map { it / norm }))
        })
        send(ex, 200, "application/json", JSONObject().put("model", req.optString("model")).put("data", data).toString())
    }

    private fun send(ex: HttpExchange, code: Int, type: String, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
