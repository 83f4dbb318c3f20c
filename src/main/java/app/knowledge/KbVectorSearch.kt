package app.knowledge

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.agent.AgentToolkit
import app.agent.Bm
import app.agent.ChunkHit
import app.agent.EmbeddingFetcher
import app.agent.Fused
import app.agent.Row
import app.agent.VecCandidate
import app.embedding.EmbeddingClient
import app.embedding.EmbeddingSnapshot
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.ln
import kotlin.math.sqrt

/** Progress of an embedding pass: [embedded] of [total] chunks, the current one from document [currentSource]. */
data class EmbedProgress(val embedded: Int, val total: Int, val currentSource: String)

/**
 * The knowledge base's search: keyword hits ranked by BM25 ([Bm]) and, when embeddings are on,
 * the chunks nearest to the query's vector ([VecCandidate]), fused by reciprocal rank ([Fused]);
 * and the embedding pass that gives chunks their vectors.
 */
object KbVectorSearch {
    /** At most this many chunks are embedded. */
    const val MAX_EMBEDDED = 20000
    private const val BATCH = 16
    private const val RRF_K = 60.0

    /**
     * Embeds, 16 at a time, the chunks without a vector of [model] (every chunk when [raw]) and
     * stores the vectors (little-endian floats); returns how many were embedded. Fails with the
     * request's error; the batches before it stay written.
     */
    fun backfillEmbeddings(context: Context, baseUrl: String, apiKey: String, model: String, raw: Boolean, progress: (EmbedProgress) -> Unit): Int {
        val db = AgentToolkit.getDatabase(context)
        val pending = ArrayList<Triple<Long, String, String>>()
        val where = if (raw) "" else "WHERE c.embedding IS NULL OR c.embedding_model IS NULL OR c.embedding_model != ?"
        db.rawQuery("SELECT c.id, c.text, d.name FROM chunks c JOIN docs d ON d.id = c.doc_id $where ORDER BY c.id LIMIT $MAX_EMBEDDED",
            if (raw) null else arrayOf(model)).use { c ->
            while (c.moveToNext()) pending += Triple(c.getLong(0), c.getString(1), c.getString(2))
        }
        var done = 0
        for (batch in pending.chunked(BATCH)) {
            progress(EmbedProgress(done, pending.size, batch.first().third))
            val vectors = EmbeddingClient.embed(baseUrl, apiKey, model, batch.map { it.second }, 30000).vectors
            check(vectors.size == batch.size) { "embedding count mismatch: requested ${batch.size}, got ${vectors.size}" }
            db.beginTransaction()
            try {
                batch.forEachIndexed { i, chunk ->
                    db.update("chunks", ContentValues().apply {
                        put("embedding", toBlob(vectors[i]))
                        put("embedding_model", model)
                    }, "id=?", arrayOf(chunk.first.toString()))
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            done += batch.size
        }
        progress(EmbedProgress(done, pending.size, ""))
        return done
    }

    /** The [limit] chunks that best answer [query], keyword and vector hits fused. */
    fun search(context: Context, query: String, limit: Int): List<ChunkHit> {
        val db = AgentToolkit.getDatabase(context)
        val fused = LinkedHashMap<Long, Fused>()
        keywordHits(db, terms(query)).forEachIndexed { rank, bm ->
            fused.getOrPut(bm.id) { Fused(bm.id, bm.hit) }.rrf += 1.0 / (RRF_K + rank + 1)
        }
        vectorHits(context, db, query).forEachIndexed { rank, v ->
            fused.getOrPut(v.id) { Fused(v.id, Row(v.id, v.text, v.docName, v.chunkIdx)) }.rrf += 1.0 / (RRF_K + rank + 1)
        }
        return fused.values.sortedByDescending { it.rrf }.take(limit).map { ChunkHit(it.hit.docName, it.hit.chunkIdx, it.hit.text) }
    }

    /** Search terms: words, and two-character pieces of longer Chinese runs. */
    fun terms(query: String): List<String> =
        query.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }.flatMap { w ->
            when {
                w.any { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN } ->
                    if (w.length <= 2) listOf(w) else w.windowed(2)
                w.length >= 2 -> listOf(w)
                else -> emptyList()
            }
        }.distinct().take(12)

    private fun keywordHits(db: SQLiteDatabase, terms: List<String>): List<Bm> {
        if (terms.isEmpty()) return emptyList()
        val rows = ArrayList<Row>()
        val patterns = terms.map { "%" + it.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%" }
        db.rawQuery("SELECT c.id, c.text, d.name, c.idx FROM chunks c JOIN docs d ON d.id = c.doc_id WHERE " +
            terms.joinToString(" OR ") { "c.text LIKE ? ESCAPE '\\'" } + " LIMIT 500", patterns.toTypedArray()).use { c ->
            while (c.moveToNext()) rows += Row(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3))
        }
        if (rows.isEmpty()) return emptyList()
        val n = db.rawQuery("SELECT COUNT(*), AVG(LENGTH(text)) FROM chunks", null).use { it.moveToFirst(); it.getInt(0).toDouble() to it.getDouble(1) }
        val lower = rows.map { it.text.lowercase() }
        val df = terms.associateWith { t -> lower.count { it.contains(t) } }
        val scores = rows.indices.map { i ->
            terms.sumOf { t ->
                val tf = lower[i].windowed(t.length).count { it == t }.toDouble()
                val idf = ln(1 + (n.first - df.getValue(t) + 0.5) / (df.getValue(t) + 0.5))
                idf * tf * 2.2 / (tf + 1.2 * (0.25 + 0.75 * lower[i].length / n.second.coerceAtLeast(1.0)))
            }
        }
        return rows.indices.sortedByDescending { scores[it] }.map { Bm(rows[it].id, rows[it]) }
    }

    private fun vectorHits(context: Context, db: SQLiteDatabase, query: String): List<VecCandidate> {
        val prefs = context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
        val settings = EmbeddingSnapshot(prefs.getString("model", "").orEmpty(), prefs.getString("base_url", "").orEmpty(), prefs.getBoolean("enabled", false))
        if (!settings.isConfigured()) return emptyList()
        val q = runCatching { EmbeddingFetcher(settings, context, query, 1)() as FloatArray? }.getOrNull() ?: return emptyList()
        val found = ArrayList<VecCandidate>()
        db.rawQuery("SELECT c.id, c.text, d.name, c.idx, c.embedding FROM chunks c JOIN docs d ON d.id = c.doc_id " +
            "WHERE c.embedding IS NOT NULL AND c.embedding_model = ?", arrayOf(settings.model)).use { c ->
            while (c.moveToNext()) {
                val cos = cosine(q, fromBlob(c.getBlob(4)))
                if (cos > 0) found += VecCandidate(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), cos)
            }
        }
        return found.sortedByDescending { it.cos }.take(20)
    }

    fun toBlob(v: FloatArray): ByteArray =
        ByteBuffer.allocate(v.size * 4).order(ByteOrder.LITTLE_ENDIAN).apply { v.forEach { putFloat(it) } }.array()

    fun fromBlob(b: ByteArray): FloatArray {
        val buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN)
        return FloatArray(b.size / 4) { buf.getFloat() }
    }

    fun cosine(a: FloatArray, b: FloatArray): Double {
        if (a.size != b.size || a.isEmpty()) return 0.0
        var dot = 0.0; var na = 0.0; var nb = 0.0
        for (i in a.indices) { dot += a[i] * b[i]; na += a[i] * a[i]; nb += b[i] * b[i] }
        return if (na == 0.0 || nb == 0.0) 0.0 else dot / (sqrt(na) * sqrt(nb))
    }
}
