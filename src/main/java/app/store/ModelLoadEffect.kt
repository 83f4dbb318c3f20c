/*
 * Runs KbVectorSearch.backfillEmbeddings with the endpoint and model from an EmbeddingSnapshot and
 * returns its integer result. Progress is mirrored into a Compose state as a formatted string.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.embedding.EmbeddingSnapshot
import app.knowledge.KbVectorSearch
import app.prefs.PrefsStore

private suspend fun ModelLoadEffect(
    ctx: Context,
    request: EmbeddingSnapshot,
    raw: Boolean,
    progress: MutableState<String>
): Int {
    val prefs = ctx.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
    // The API key is read from a separate private preferences file. When no key is stored, the
    // call goes ahead with an empty key.
    val key = PrefsStore.readEncrypted(prefs, "api_key_enc") ?: ""
    return KbVectorSearch.backfillEmbeddings(
        context = ctx,
        baseUrl = request.baseUrl,
        apiKey = key,
        model = request.model,
        raw = raw,
        progress = { p ->
            progress.value = ctx.getString(
                R.string.knowledge_embed_progress,
                p.embedded.toString(),
                p.total.toString(),
                p.currentSource
            )
        }
    )
}
