package app.agent

import app.net.HttpClient
import org.json.JSONObject

/**
 * The local model server (Ollama, run in Termux): its address, the models it declared and what
 * it reports.
 */
object LocalOllamaService {
    /** Where the local server answers: a setting, by default Ollama's loopback port. */
    @JvmStatic var baseUrl: String = "http://127.0.0.1:11434"

    /** Declared capabilities and context length by model name, filled from `/api/show`. */
    @JvmStatic val models: MutableMap<String, OllamaCapabilities> = java.util.concurrent.ConcurrentHashMap()

    /** The context length in an `/api/show` answer (`model_info.<arch>.context_length`); 0 if none. */
    @JvmStatic
    fun contextLength(show: JSONObject): Int {
        val info = show.optJSONObject("model_info") ?: return 0
        for (key in info.keys()) {
            if (key.endsWith(".context_length")) return info.optInt(key, 0)
        }
        return 0
    }

    /** Names of the models the server holds in memory (`/api/ps`). */
    @JvmStatic
    fun loadedModels(): List<String> {
        val arr = JSONObject(HttpClient.get("$baseUrl/api/ps", connectTimeoutMs = 3_000)).optJSONArray("models") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.optString("name")?.takeIf(String::isNotBlank) }
    }

    /** Drops [model] from the server's memory: an empty generate with `keep_alive` 0. */
    @JvmStatic
    fun unloadModel(model: String) {
        HttpClient.postJson("$baseUrl/api/generate", 5_000, JSONObject().put("model", model).put("keep_alive", 0).toString())
    }
}
