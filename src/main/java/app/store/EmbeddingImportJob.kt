package app.store

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.agent.AgentToolkit
import app.agent.KnowledgeDocInfo
import app.embedding.EmbeddingSnapshot
import app.text.ComposeHelpers
import com.belvidex.phone.store.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Imports the picked document, refreshes the document list and, when embedding is configured
 * and the stats still show room, starts an embedding pass in [scope].
 */
class EmbeddingImportJob(
    val context: Context,
    val scope: CoroutineScope,
    val uri: Uri,
    val busyState: MutableState<Boolean>,
    val modelsState: MutableState<List<KnowledgeDocInfo>>
) {
    /** Runs the import on the IO dispatcher, then reports the outcome back. */
    suspend fun run() {
        val saved = withContext(Dispatchers.IO) {
            KnowledgeUriImporter(context, uri)
        }
        // Cleared before the result check so both failure and success release the busy flag.
        busyState.value = false
        if (saved == null) {
            ComposeHelpers.showToast(context, R.string.agent_import_failed, context, 0)
            return
        }
        // Duration 0 is the short toast length.
        Toast.makeText(context, context.getString(R.string.agent_import_saved, saved.name), 0)
            .show()
        modelsState.value = AgentToolkit.SHARED.listDocs(context)
        val prefs = context.applicationContext
            .getSharedPreferences("kb_embedding_prefs", 0)
        // Missing prefs fall back to empty strings and disabled, which the snapshot is expected to
        // treat as not configured.
        val snapshot = EmbeddingSnapshot(
            prefs.getString("model", "") ?: "",
            prefs.getString("base_url", "") ?: "",
            prefs.getBoolean("enabled", false)
        )
        if (snapshot.isConfigured()) {
            val statsBefore = AgentToolkit.SHARED.getEmbeddingStats(context)
            // Warmup starts only while count is below limit; at or above the limit the import ends
            // here.
            if (statsBefore.count < statsBefore.limit) {
                // Launched in the outer scope so run returns without waiting for the embedding
                // pass.
                scope.launch { warmupEmbeddings(context, snapshot) }
            }
        }
    }
}
