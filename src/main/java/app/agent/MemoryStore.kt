package app.agent

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.embedding.EmbeddingClient
import app.embedding.EmbeddingSnapshot
import app.knowledge.KbVectorSearch
import app.prefs.PrefsStore
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlin.math.ln

/**
 * The agent's long-term memory: short facts about the user in the `memories` table (one row per
 * distinct text), saved and searched through the memory tool ([schema], [execute]), recalled
 * into prompts ([recall]) and managed on the memory page.
 */
object MemoryStore {
    /** Held while the memory page reads or writes rows by position. */
    @JvmField
    val lock = Any()

    /** True while [backfill] runs. */
    @JvmField
    val backfillRunning = AtomicBoolean(false)

    @Volatile
    private var helper: Pair<Context, KnowledgeBaseHelper>? = null

    /** The memory database (`memories`), schema version 4. */
    @JvmStatic
    fun openDatabase(context: Context): SQLiteDatabase {
        val app = context.applicationContext
        helper?.let { if (it.first === app) return it.second.writableDatabase }
        return synchronized(this) {
            helper?.takeIf { it.first === app }?.second ?: KnowledgeBaseHelper(app, "long_term_memory.db", null, 4, 1).also { helper = app to it }
        }.writableDatabase
    }

    @JvmStatic
    fun database(context: Context): SQLiteDatabase = openDatabase(context)

    /** Whether the agent uses its memory (setting `memory_enabled` of `chat_prefs`, on unless switched off). */
    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        context.applicationContext.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).getBoolean("memory_enabled", true)

    /** Every memory in id order as (position from 1, text). */
    @JvmStatic
    fun loadAll(context: Context): List<Pair<Int, String>> = synchronized(lock) {
        openDatabase(context).rawQuery("SELECT content FROM memories ORDER BY id ASC", null).use { c ->
            buildList { while (c.moveToNext()) add(size + 1 to c.getString(0)) }
        }
    }

    /** Saves [text] (trimmed, at most 300 chars); false when it is blank or already remembered. */
    @JvmStatic
    fun remember(context: Context, text: String, kind: String = "fact", importance: Double = 0.5): Boolean = synchronized(lock) {
        val content = text.trim().take(300)
        if (content.isEmpty()) return false
        openDatabase(context).insertWithOnConflict("memories", null, ContentValues().apply {
            put("content", content)
            put("created_at", System.currentTimeMillis())
            put("kind", kind)
            put("importance", importance.coerceIn(0.0, 1.0))
        }, SQLiteDatabase.CONFLICT_IGNORE) != -1L
    }

    /**
     * Deletes the memory at position [key] (from 1, in id order) when [key] is a number, else the
     * memory whose text is [key]; false when none matched.
     */
    @JvmStatic
    fun deleteByKey(context: Context, key: String): Boolean = synchronized(lock) {
        val db = openDatabase(context)
        val position = key.trim().toIntOrNull()
        if (position != null) {
            if (position < 1) return false
            val id = db.rawQuery("SELECT id FROM memories ORDER BY id ASC LIMIT 1 OFFSET " + (position - 1), null)
                .use { if (it.moveToFirst()) it.getLong(0) else null } ?: return false
            db.delete("memories", "id=?", arrayOf(id.toString())) > 0
        } else {
            db.delete("memories", "content=?", arrayOf(key.trim())) > 0
        }
    }

    /** Forgets everything. */
    @JvmStatic
    fun clear(context: Context) {
        synchronized(lock) { openDatabase(context).delete("memories", null, null) }
    }

    /**
     * Up to [limit] memories that bear on [query] (shared words, and the nearest vectors when
     * embeddings are on), weighted by importance and recency, as "- text" lines; null when none.
     */
    @JvmStatic
    fun recall(context: Context, limit: Int, query: String): String? {
        val rows = ArrayList<Triple<Long, String, Double>>()
        val ages = ArrayList<Long>()
        val vectors = ArrayList<FloatArray?>()
        val prefs = context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
        val settings = EmbeddingSnapshot(prefs.getString("model", "").orEmpty(), prefs.getString("base_url", "").orEmpty(), prefs.getBoolean("enabled", false))
        val now = System.currentTimeMillis()
        synchronized(lock) {
            openDatabase(context).rawQuery("SELECT id, content, importance, created_at, last_accessed, embedding, embedding_model FROM memories", null).use { c ->
                while (c.moveToNext()) {
                    rows += Triple(c.getLong(0), c.getString(1), c.getDouble(2))
                    ages += now - (if (c.isNull(4)) c.getLong(3) else c.getLong(4))
                    vectors += if (!c.isNull(5) && c.getString(6) == settings.model) KbVectorSearch.fromBlob(c.getBlob(5)) else null
                }
            }
        }
        if (rows.isEmpty()) return null
        val terms = KbVectorSearch.terms(query)
        val q = if (settings.isConfigured() && vectors.any { it != null }) {
            runCatching { EmbeddingFetcher(settings, context, query, 1)() as FloatArray? }.getOrNull()
        } else null
        val near = if (q == null) emptyList() else vectors.mapIndexedNotNull { i, v -> v?.let { Candidate(i, KbVectorSearch.cosine(q, it)) } }
            .filter { it.cos > 0.3 }
        val scored = rows.indices.mapNotNull { i ->
            val text = rows[i].second.lowercase()
            val overlap = if (terms.isEmpty()) 0.0 else terms.count { text.contains(it) }.toDouble() / terms.size
            val cos = near.firstOrNull { it.pos == i }?.cos ?: 0.0
            if (overlap == 0.0 && cos == 0.0) return@mapNotNull null
            val days = ages[i] / 86_400_000.0
            val recency = (1 - ln(1 + days) / ScoreConstants.logOf31).coerceAtLeast(0.0)
            Scored(rows[i].first, overlap + cos + 0.3 * rows[i].third + 0.2 * recency)
        }.sortedByDescending { it.score }.take(limit)
        if (scored.isEmpty()) return null
        val byId = rows.associate { it.first to it.second }
        synchronized(lock) {
            openDatabase(context).execSQL("UPDATE memories SET access_count = access_count + 1, last_accessed = ? WHERE id IN (" +
                scored.joinToString(",") { "?" } + ")", (listOf<Any>(now) + scored.map { it.id }).toTypedArray())
        }
        return scored.joinToString("\n") { "- " + byId[it.id] }
    }

    /** The memory tool the agent calls. */
    @JvmField
    val schema: JSONObject = app.bluetooth.BluetoothHelpers.buildToolSchema("memory",
        "长期记忆：用户说出自己的事实、偏好、约定（「我对花生过敏」「我住在杭州」「周五要去看牙」）时用 save 记下一条简短的陈述；" +
            "需要回想用户的情况时用 search；用户要你忘掉某事时用 delete（content 为原话）。",
        mapOf("type" to "object", "properties" to mapOf(
            "action" to mapOf("type" to "string", "enum" to listOf("save", "search", "delete")),
            "content" to mapOf("type" to "string", "description" to "save/delete：一条简短的事实陈述"),
            "query" to mapOf("type" to "string", "description" to "search：要回想的内容"),
            "importance" to mapOf("type" to "number", "description" to "save：0~1，默认 0.5"),
        ), "required" to listOf("action")))

    /** Runs a call of the memory tool. */
    @JvmStatic
    fun execute(context: Context, args: JSONObject): String {
        val content = args.optString("content").trim()
        return when (args.optString("action")) {
            "save" -> when {
                content.isEmpty() -> "没有要记的内容。"
                remember(context, content, "fact", args.optDouble("importance", 0.5)) -> "已记住：" + content.take(300)
                else -> "这条已经记着了：" + content.take(300)
            }
            "search" -> recall(context, 8, args.optString("query").ifBlank { content }) ?: "没有相关的记忆。"
            "delete" -> if (deleteByKey(context, content)) "已忘掉：$content" else "没有找到这条记忆：$content"
            else -> "未知操作：" + args.optString("action")
        }
    }

    /** Starts [backfill] on a worker thread unless one is running or embeddings are off. */
    @JvmStatic
    fun startBackfill(context: Context, snapshot: EmbeddingSnapshot) {
        if (snapshot.isConfigured() && backfillRunning.compareAndSet(false, true)) {
            thread(name = "memory-backfill") { backfill(context.applicationContext, snapshot) }
        }
    }

    /**
     * Embeds the memories that lack a vector of [snapshot]'s model, 16 at a time; clears
     * [backfillRunning] when done.
     */
    @JvmStatic
    fun backfill(context: Context, snapshot: EmbeddingSnapshot) {
      with(context) {
        val guard = backfillRunning
        var done = 0
        try {
          val db = openDatabase(this)
          while (true) {
            // Picks rows with no embedding or one from another model, 16 at a time in id order.
            // Written rows drop out of the next query, which is what ends the loop.
            val pending = buildList(16) {
              db.rawQuery(
                "SELECT id, content FROM memories WHERE embedding IS NULL OR embedding_model IS NULL OR embedding_model != ? ORDER BY id LIMIT 16",
                arrayOf(snapshot.model),
              ).use { cursor ->
                while (cursor.moveToNext()) {
                  add(Pending(cursor.getLong(0), cursor.getString(1)))
                }
              }
            }
            if (pending.isEmpty()) break
            val prefs = applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
            // A missing key reads as an empty string; the request still goes out.
            val apiKey = PrefsStore.readEncrypted(prefs, "api_key_enc").orEmpty()
            val batch = EmbeddingClient.embed(
              snapshot.baseUrl, apiKey,
              snapshot.model, pending.map { it.text }, 30000,
            )
            val vecs = batch.vectors
            // Throws IllegalStateException, caught below, before anything in this batch is
            // written, so rows never get vectors paired with the wrong content.
            check(vecs.size == pending.size) {
              "embedding count mismatch: requested ${pending.size}, got ${vecs.size}"
            }
            val model = batch.model.ifBlank { snapshot.model }
            // All rows of a batch are updated together or none are.
            db.beginTransaction()
            try {
              pending.forEachIndexed { i, row ->
                val vec = vecs[i]
                // Four bytes per float, little-endian: a 3-float vector becomes a 12-byte blob.
                val blob = ByteBuffer.allocate(vec.size * 4).order(ByteOrder.LITTLE_ENDIAN)
                for (v in vec) blob.putFloat(v)
                db.update(
                  "memories",
                  ContentValues().apply {
                    put("embedding", blob.array())
                    put("embedding_model", model)
                  },
                  "id=?",
                  arrayOf(row.id.toString()),
                )
              }
              db.setTransactionSuccessful()
            } finally {
              db.endTransaction()
            }
            done += pending.size
            // Rows written with a different model still match the query, so continuing would fetch
            // the same rows forever; stop after the one batch.
            if (model != snapshot.model) {
              Log.w("LongTermMemory", "backfill: server model '$model' != requested '${snapshot.model}', stop")
              break
            }
          }
          Log.i("LongTermMemory", "memory backfill: $done items embedded with ${snapshot.model}")
        } catch (t: Exception) {
          Log.w("LongTermMemory", "memory backfill aborted: ${t.message}")
        } finally {
          // Cleared on success, break and failure alike, so a later backfill can start.
          guard.set(false)
        }
      }
    }
}
