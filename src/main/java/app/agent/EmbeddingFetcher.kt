/*
 * Returns the first vector from an embedding request for the single text, or null when the
 * response holds none. Each call reads the encrypted API key from shared preferences and passes
 * it, with the snapshot's base URL and model, to the client; the two branches differ only in
 * timeout.
 */
package app.agent

import android.content.Context
import app.embedding.EmbeddingClient
import app.embedding.EmbeddingSnapshot
import app.prefs.PrefsStore

/** Fetches the embedding for [text] with the stored API key; kind 0 allows 30000 ms, any other 5000 ms. */
class EmbeddingFetcher(val settings: EmbeddingSnapshot, val context: Context, val text: String, val kind: Int) : () -> Any? {
    override fun invoke(): Any? { val d1 = text
        val s = ""
        val c = context
        val b = settings
        when (kind) {
            0 -> {
                val prefs = c.applicationContext.getSharedPreferences("kb_embedding_prefs", 0)
                // With no stored key, s takes its place and the request is still sent instead of
                // stopping here.
                val apiKey = PrefsStore.readEncrypted(prefs, "api_key_enc") ?: s
                return EmbeddingClient.fetchEmbeddings(b.baseUrl, apiKey, b.model, listOf(d1), 30000).embeddings.firstOrNull()
            }
            else -> {
                val prefs = c.applicationContext.getSharedPreferences("kb_embedding_prefs", 0)
                val apiKey = PrefsStore.readEncrypted(prefs, "api_key_enc") ?: s
                return EmbeddingClient.fetchEmbeddings(b.baseUrl, apiKey, b.model, listOf(d1), 5000).embeddings.firstOrNull()
            }
        }
    }
}
