package app.embedding

import app.net.HttpClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * The knowledge base's embedding settings (`kb_embedding_prefs`): [model] at the OpenAI-style
 * endpoint [baseUrl], used while [enabled].
 */
data class EmbeddingSnapshot(val model: String, val baseUrl: String, val enabled: Boolean) {
    /** Whether embeddings can be fetched: switched on, with an endpoint and a model. */
    fun isConfigured(): Boolean = enabled && baseUrl.isNotBlank() && model.isNotBlank()
}

/** The vectors of one embedding request, in input order, and the model that made them. */
class EmbeddingBatch(val vectors: List<FloatArray>, val model: String) {
    val embeddings: List<FloatArray> get() = vectors
}

/** Client of the OpenAI-style `POST {base}/embeddings` API. */
object EmbeddingClient {
    /** Models tried in turn when none is given (the first that answers is used). */
    val candidates: List<String> = listOf(
        "text-embedding-3-small", "BAAI/bge-m3", "text-embedding-v3", "embedding-3", "nomic-embed-text",
    )

    /** Embeds [texts] with [model], one vector per text in input order; fails on an HTTP error. */
    fun embed(baseUrl: String, apiKey: String, model: String, texts: List<String>, timeoutMs: Int): EmbeddingBatch {
        val body = JSONObject().put("model", model).put("input", JSONArray(texts)).toString()
        val headers = if (apiKey.isBlank()) emptyMap() else mapOf("Authorization" to "Bearer $apiKey")
        val answer = JSONObject(HttpClient.postJson(baseUrl.trimEnd('/') + "/embeddings", timeoutMs, body, headers))
        val data = answer.getJSONArray("data")
        val items = (0 until data.length()).map { data.getJSONObject(it) }.sortedBy { it.optInt("index") }
        val vectors = items.map { item ->
            val v = item.getJSONArray("embedding")
            FloatArray(v.length()) { v.getDouble(it).toFloat() }
        }
        return EmbeddingBatch(vectors, answer.optString("model"))
    }

    fun fetchEmbeddings(baseUrl: String, apiKey: String, model: String, texts: List<String>, timeoutMs: Int): EmbeddingBatch =
        embed(baseUrl, apiKey, model, texts, timeoutMs)
}
