package app.store

import android.content.Context
import app.agent.AgentToolkit
import app.embedding.EmbeddingSnapshot
import app.prefs.PrefsStore

internal fun loadStoredApiKey(context: Context, request: EmbeddingSnapshot): Int {
    val baseUrl = request.baseUrl
    // Mode 0 is MODE_PRIVATE.
    val prefs = context.applicationContext.getSharedPreferences("kb_embedding_prefs", 0)
    // When no key is read, an empty string is passed on instead of null.
    val storedKey = PrefsStore.readEncrypted(prefs, "api_key_enc").orEmpty()
    // progress updates are ignored
    return AgentToolkit.SHARED.backfillEmbeddings(context, baseUrl, storedKey, request.model, false, { _, _ -> })
}
