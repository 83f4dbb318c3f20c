package llm

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.time.Instant

/**
 * The LLM stand-in's Ollama API (under `/ollama`): the local model server run in Termux, with its
 * own state. It answers only while serving (`POST /ollama/_serve`, `/ollama/_stop`, which the
 * Termux stand-in's `ollama serve` and `pkill -x ollama` call); else 503.
 *
 * - `/api/version`, `/api/tags` (pulled models), `/api/ps` (loaded ones), `/api/show`
 *   (capabilities: "vision" for names with vision/llava/vl; context length),
 * - `/api/pull` (NDJSON progress in four parts, then the model is listed; its size follows the
 *   tag's parameter count, e.g. `qwen2.5:0.5b` about 400 MB), `/api/create` (from a file),
 *   `/api/delete`,
 * - `/api/generate` (loads the model, or unloads it with `keep_alive` 0; a prompt is echoed),
 * - `/v1/models` and `/v1/chat/completions` (OpenAI-style, over the pulled models),
 * - `/runtime.tgz`: the runtime archive (stubs/termux/runtime) that installs `ollama` in Termux.
 */
class OllamaApi(private val runtime: File, private val chat: (HttpExchange, JSONObject) -> Unit, private val send: (HttpExchange, Int, String, String) -> Unit) {
    @Volatile var serving = false
    private val pulled = LinkedHashMap<String, Long>()
    private val loaded = LinkedHashSet<String>()

    /** A fresh phone: nothing pulled, not serving. */
    @Synchronized
    fun reset() { serving = false; pulled.clear(); loaded.clear() }

    fun handle(ex: HttpExchange, path: String) {
        when (path) {
            "/_serve" -> { serving = true; return json(ex, JSONObject().put("serving", true)) }
            "/_stop" -> { serving = false; synchronized(this) { loaded.clear() }; return json(ex, JSONObject().put("serving", false)) }
            "/runtime.tgz" -> {
                val bytes = ProcessBuilder("tar", "-czf", "-", "-C", runtime.path, "bin").start().inputStream.readBytes()
                ex.responseHeaders.set("Content-Type", "application/gzip")
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
                return
            }
        }
        if (!serving) return send(ex, 503, "text/plain", "ollama is not running")
        val body = if (ex.requestMethod == "GET") JSONObject() else JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" })
        val model = body.optString("model", body.optString("name"))
        synchronized(this) {
            when (path) {
                "/api/version" -> json(ex, JSONObject().put("version", "0.5.7-standin"))
                "/api/tags", "/v1/models" -> if (path == "/api/tags") json(ex, JSONObject().put("models", JSONArray(pulled.map { (n, s) ->
                    JSONObject().put("name", n).put("model", n).put("size", s).put("modified_at", Instant.EPOCH.toString()) })))
                    else json(ex, JSONObject().put("data", JSONArray(pulled.keys.mapIndexed { i, n -> JSONObject().put("id", n).put("created", 1700000000 + i) })))
                "/api/ps" -> json(ex, JSONObject().put("models", JSONArray(loaded.map { JSONObject().put("name", it).put("size", pulled[it]) })))
                "/api/show" -> if (model !in pulled) send(ex, 404, "application/json", JSONObject().put("error", "model '$model' not found").toString())
                    else json(ex, JSONObject().put("capabilities", JSONArray(listOf("completion") + if (Regex("vision|llava|vl").containsMatchIn(model)) listOf("vision") else emptyList()))
                        .put("model_info", JSONObject().put("general.architecture", "standin").put("standin.context_length", 4096)))
                "/api/delete" -> if (pulled.remove(model) != null) { loaded.remove(model); send(ex, 200, "application/json", "{}") }
                    else send(ex, 404, "application/json", JSONObject().put("error", "model '$model' not found").toString())
                "/api/generate" -> when {
                    model !in pulled -> send(ex, 404, "application/json", JSONObject().put("error", "model '$model' not found").toString())
                    body.opt("keep_alive")?.toString() == "0" -> { loaded.remove(model); json(ex, JSONObject().put("model", model).put("done", true).put("done_reason", "unload")) }
                    else -> { loaded.add(model); json(ex, JSONObject().put("model", model).put("response", body.optString("prompt")).put("done", true)) }
                }
                "/api/pull" -> pull(ex, model)
                "/api/create" -> File(body.optString("from")).takeIf { it.isFile }?.let { f ->
                    pulled[if (':' in model) model else "$model:latest"] = f.length(); json(ex, JSONObject().put("status", "success"))
                } ?: send(ex, 400, "application/json", JSONObject().put("error", "no such file: ${body.optString("from")}").toString())
                "/v1/chat/completions" -> if (body.optString("model") !in pulled) send(ex, 404, "application/json", JSONObject().put("error", JSONObject().put("message", "model not found")).toString())
                    else { loaded.add(body.optString("model")); chat(ex, body) }
                else -> send(ex, 404, "text/plain", "not found")
            }
        }
    }

    private fun pull(ex: HttpExchange, tag: String) {
        if (!Regex("[a-z0-9._-]+(:[a-z0-9._-]+)?").matches(tag)) {
            return send(ex, 200, "application/x-ndjson", JSONObject().put("error", "pull model manifest: file does not exist").toString() + "\n")
        }
        // Parameters in billions from the tag ("7b", "0.5b"); 0.8 bytes a parameter.
        val billions = Regex("([0-9.]+)b").find(tag.substringAfter(':', ""))?.groupValues?.get(1)?.toDoubleOrNull() ?: 1.0
        val total = (billions * 0.8e9).toLong()
        val lines = ArrayList<JSONObject>()
        lines += JSONObject().put("status", "pulling manifest")
        for (part in 1..4) lines += JSONObject().put("status", "pulling ${Integer.toHexString(tag.hashCode())}").put("total", total).put("completed", total * part / 4)
        lines += JSONObject().put("status", "verifying sha256 digest")
        lines += JSONObject().put("status", "writing manifest")
        lines += JSONObject().put("status", "success")
        pulled[if (':' in tag) tag else "$tag:latest"] = total
        send(ex, 200, "application/x-ndjson", lines.joinToString("\n", postfix = "\n"))
    }

    private fun json(ex: HttpExchange, o: JSONObject) = send(ex, 200, "application/json", o.toString())
}
