package app.embedding

import app.net.HttpClient
import org.json.JSONArray
import org.json.JSONObject

/** The vectors an embedding request gave, in the order of its texts, and the model that made them. */
class EmbeddingBatch(val vectors: List<FloatArray>, val model: String)

/** OpenAI-style embeddings (`POST <base>/embeddings`). */
object EmbeddingClient {
    /** Models tried, in order, when the user names none ([app.store.ModelProbeTask]). */
    val candidates = listOf("text-embedding-3-small", "BAAI/bge-m3", "embedding-3", "text-embedding-v3", "nomic-embed-text")

    /** Embeds [texts] with [model] at [baseUrl] (a URL ending in /embeddings is used as is). */
    fun embed(baseUrl: String, apiKey: String, model: String, texts: List<String>, timeoutMs: Int): EmbeddingBatch {
        val root = baseUrl.trim().trimEnd('/')
        val url = if (root.endsWith("/embeddings")) root else "$root/embeddings"
        val body = JSONObject().put("model", model).put("input", JSONArray(texts)).toString()
        val headers = if (apiKey.isBlank()) emptyMap() else mapOf("Authorization" to "Bearer $apiKey")
        val json = JSONObject(HttpClient.postJson(url, minOf(timeoutMs, 15_000), body, headers))
        val data = json.optJSONArray("data") ?: throw IllegalStateException("no data in response")
        val rows = (0 until data.length()).map { data.getJSONObject(it) }.sortedBy { it.optInt("index") }
        val vectors = rows.map { row -> row.getJSONArray("embedding").let { a -> FloatArray(a.length()) { a.getDouble(it).toFloat() } } }
        return EmbeddingBatch(vectors, json.optString("model"))
    }
}
