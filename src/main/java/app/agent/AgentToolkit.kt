package app.agent

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import app.embedding.EmbeddingSnapshot
import app.knowledge.KbVectorSearch
import app.prefs.PrefsStore
import app.store.DocumentChunkReader
import app.store.KnowledgeUriImporter
import app.store.ModelProbeTask
import app.store.UpdateDocumentTextAction

/** Embedding coverage of the knowledge base: [embedded] of [total] chunks carry a vector of [model]. */
data class EmbeddingStats(val total: Int, val embedded: Int, val model: String, val count: Int, val limit: Int) {
    val indexedCount: Int get() = embedded
    val totalCount: Int get() = total
}

/**
 * The agent's shared toolkit instance ([SHARED]); the areas that use it (AIUI projects on the
 * glasses, the knowledge base) add their members here.
 */
class AgentToolkit {
    // ── knowledge base (issue 14) ───────────────────────────────────────────────────────────

    fun getDatabase(context: Context): SQLiteDatabase = AgentToolkit.getDatabase(context)

    /** The imported documents, newest first, with their chunk counts. */
    fun listDocs(context: Context): List<KnowledgeDocInfo> =
        getDatabase(context).rawQuery(
            "SELECT d.id, d.name, d.size, d.imported_at, COUNT(c.id), d.charset, d.format FROM docs d " +
                "LEFT JOIN chunks c ON c.doc_id = d.id GROUP BY d.id ORDER BY d.imported_at DESC, d.id DESC", null,
        ).use { c ->
            buildList {
                while (c.moveToNext()) add(KnowledgeDocInfo(c.getLong(0), c.getString(1), c.getInt(2), c.getLong(3), c.getInt(4), c.getString(5), c.getString(6)))
            }
        }

    /** The document's text rebuilt from its chunks (at most 200 000 chars); null when it has none. */
    fun readDoc(context: Context, docId: Long): KnowledgeDocText? = DocumentChunkReader(context, docId).read()

    /** Replaces the document's text and chunks; false for empty text or a failed write. */
    fun updateDoc(context: Context, docId: Long, text: String): Boolean = UpdateDocumentTextAction(context, docId, text)()

    /** Imports the picked file as a document; null when it can't be read or holds no text. */
    fun importDoc(context: Context, uri: Uri): KnowledgeDocInfo? = KnowledgeUriImporter(context, uri)

    /** Removes the document and its chunks. */
    fun deleteDoc(context: Context, docId: Long) {
        val db = getDatabase(context)
        db.beginTransaction()
        try {
            db.delete("chunks", "doc_id=?", arrayOf(docId.toString()))
            db.delete("docs", "id=?", arrayOf(docId.toString()))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** How many chunks carry a vector of the configured model (the most used one when none is set). */
    fun getEmbeddingStats(context: Context): EmbeddingStats {
        val db = getDatabase(context)
        val configured = context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE).getString("model", "").orEmpty()
        val model = configured.ifBlank {
            db.rawQuery("SELECT embedding_model FROM chunks WHERE embedding IS NOT NULL GROUP BY embedding_model ORDER BY COUNT(*) DESC LIMIT 1", null)
                .use { if (it.moveToFirst()) it.getString(0).orEmpty() else "" }
        }
        val total = db.rawQuery("SELECT COUNT(*) FROM chunks", null).use { it.moveToFirst(); it.getInt(0) }
        val embedded = db.rawQuery("SELECT COUNT(*) FROM chunks WHERE embedding IS NOT NULL AND embedding_model = ?", arrayOf(model))
            .use { it.moveToFirst(); it.getInt(0) }
        return EmbeddingStats(total, embedded, model, embedded, KbVectorSearch.MAX_EMBEDDED)
    }

    /** Embeds the chunks that lack a vector of [model] (all chunks when [force]); returns how many were embedded. */
    fun backfillEmbeddings(context: Context, baseUrl: String, apiKey: String, model: String, force: Boolean, progress: (Int, Int) -> Unit): Int =
        KbVectorSearch.backfillEmbeddings(context, baseUrl, apiKey, model, force) { progress(it.embedded, it.total) }

    /** [backfillEmbeddings] with the saved settings and the stored key. */
    fun backfillEmbeddings(context: Context, config: EmbeddingSnapshot, force: Boolean, progress: (Int, Int) -> Unit): Int {
        val prefs = context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
        return backfillEmbeddings(context, config.baseUrl, PrefsStore.readEncrypted(prefs, "api_key_enc").orEmpty(), config.model, force, progress)
    }

    /** The first embedding model the endpoint answers for; null when none does. */
    suspend fun detectEmbeddingModel(baseUrl: String, apiKey: String?): String? = ModelProbeTask(Pair(baseUrl, apiKey.orEmpty())).probe()

    companion object {
        @JvmField
        val SHARED = AgentToolkit()

        // ── knowledge base (issue 14) ───────────────────────────────────────────────────────

        @Volatile
        private var kbHelper: Pair<Context, KnowledgeBaseHelper>? = null

        /** The knowledge base (`docs`, `chunks`), schema version 4. */
        fun getDatabase(context: Context): SQLiteDatabase {
            val app = context.applicationContext
            kbHelper?.let { if (it.first === app) return it.second.writableDatabase }
            return synchronized(this) {
                kbHelper?.takeIf { it.first === app }?.second ?: KnowledgeBaseHelper(app, "knowledge_base.db", null, 4, 0).also { kbHelper = app to it }
            }.writableDatabase
        }

        /** Adds chunk [idx] of document [docId]. */
        fun insertChunk(db: SQLiteDatabase, docId: Long, idx: Int, text: String) {
            db.insertOrThrow("chunks", null, ContentValues().apply {
                put("doc_id", docId)
                put("idx", idx)
                put("text", text)
            })
        }
    }
}
