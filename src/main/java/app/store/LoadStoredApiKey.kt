package app.store

import android.content.Context
import app.agent.AgentToolkit
import app.embedding.EmbeddingSnapshot
import app.prefs.PrefsStore
import app.agent.InstallResult
import app.host.AppSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun loadStoredApiKey(context: Context, request: EmbeddingSnapshot): Int {
    val baseUrl = request.baseUrl
    // Mode 0 is MODE_PRIVATE.
    val prefs = context.applicationContext.getSharedPreferences("kb_embedding_prefs", 0)
    // When no key is read, an empty string is passed on instead of null.
    val storedKey = PrefsStore.readEncrypted(prefs, "api_key_enc").orEmpty()
    // progress updates are ignored
    return AgentToolkit.SHARED.backfillEmbeddings(context, baseUrl, storedKey, request.model, false, { _, _ -> })
}

/** Embeds the chunks that still lack a vector, with the stored key, off the main thread; returns how many. */
internal suspend fun warmupEmbeddings(context: Context, request: EmbeddingSnapshot): Int =
    withContext(Dispatchers.IO) { loadStoredApiKey(context, request) }

/** The message for the skills an agent pack installed. */
object ImportUriTask {
    fun resultMessage(context: Context, results: List<InstallResult>): String = AppSupport.buildSelectionSummary(context, results)
}
