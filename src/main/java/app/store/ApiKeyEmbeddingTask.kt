package app.store

import android.content.Context
import app.agent.AgentToolkit
import app.embedding.EmbeddingSnapshot
import app.prefs.PrefsStore

/** Runs the embedding backfill with the saved base URL and model and the decoded stored API key; returns the backfill's result. */
class ApiKeyEmbeddingTask(private val context: Context, private val settings: EmbeddingSnapshot) {
    suspend fun run(): Int {
        val s = settings
        val base = s.baseUrl
        val prefs = context.applicationContext
            .getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
        // A null from getDecrypted becomes an empty key, so the backfill is still called.
        val raw = PrefsStore.getDecrypted(prefs, "api_key_enc").orEmpty()
        // Progress updates are dropped, and the backfill's Int result is returned unchanged.
        return AgentToolkit.SHARED.backfillEmbeddings(context, base, raw, s.model, force = false, progress = { _, _ -> })
    }
}
