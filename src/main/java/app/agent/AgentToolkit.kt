package app.agent

import android.content.Context
import android.util.Log
import app.tunnel.BtEndpoint
import app.tunnel.NoEndpoint
import app.tunnel.WifiConnected
import com.belvidex.phone.app.LabApplication
import com.qualerix.cxr.Caps
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import android.content.ContentValues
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
    // ── knowledge base ───────────────────────────────────────────────────────────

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

        // ── AIUI projects and packages ───────────────────────────────────────────

        private const val TAG = "AiuiProject"

        /** Where the glasses keep uploaded packages. */
        const val GLASSES_DIR = "/sdcard/Download"

        /** The glasses' web server port for `.aix` files (setting `glasses_web_port`, 8848). */
        @JvmStatic
        fun webPort(context: Context): Int =
            context.getSharedPreferences("aiui_prefs", Context.MODE_PRIVATE).getInt("glasses_web_port", 8848)

        /** Letters, digits, '-' and '_' of [name]; the rest become '_'. */
        @JvmStatic
        fun sanitizeProjectName(name: String): String = name.trim().replace(Regex("[^\\p{L}\\p{N}_-]"), "_").trim('_')

        /** The local package `<name>.aix`. */
        @JvmStatic
        fun aixFile(context: Context, name: String): File = File(File(context.filesDir, "aiui_packages").apply { mkdirs() }, "$name.aix")

        /** Folder of the generated project [projectId]. */
        @JvmStatic
        fun projectDir(context: Context, projectId: String): File = File(File(context.filesDir, "aiui_projects"), projectId)

        /** Null when the project can be built: an `app.json` naming its pages and an `app.js`. */
        @JvmStatic
        fun validateAiuiProject(context: Context, projectId: String): String? {
            val dir = projectDir(context, projectId)
            if (!dir.isDirectory) return "project folder missing: $projectId"
            val manifest = File(dir, "app.json")
            if (!manifest.isFile) return "app.json missing"
            val pages = runCatching { JSONObject(manifest.readText()).optJSONArray("pages") }.getOrElse { return "app.json: ${it.message}" }
            if (pages == null || pages.length() == 0) return "app.json names no pages"
            if (!File(dir, "app.js").isFile) return "app.js missing"
            return null
        }

        /** Zips the project into the package of [agentId] (dot files only when [withHidden]); null when it fails. */
        @JvmStatic
        fun buildAix(context: Context, projectId: String, agentId: String, withHidden: Boolean): AixResult? {
            val dir = projectDir(context, projectId)
            val out = aixFile(context, agentId)
            return runCatching {
                ZipOutputStream(out.outputStream()).use { zip ->
                    dir.walkTopDown().filter { it.isFile && (withHidden || !it.name.startsWith(".")) }.forEach { f ->
                        zip.putNextEntry(ZipEntry(f.relativeTo(dir).invariantSeparatorsPath))
                        f.inputStream().use { it.copyTo(zip) }
                        zip.closeEntry()
                    }
                }
                val md5 = MessageDigest.getInstance("MD5").digest(out.readBytes()).joinToString("") { "%02x".format(it) }
                AixResult(agentId = agentId, aixFile = out, fileMd5 = md5, projectName = projectId)
            }.onFailure { Log.e(TAG, "build $projectId failed", it) }.getOrNull()
        }

        /** Uploads [file] to the glasses (with one retry); null when it arrived, else why not. */
        @JvmStatic
        fun uploadAixInBackground(context: Context, file: File): String? {
            val app = context.applicationContext as? LabApplication ?: return "no application"
            @Suppress("UNCHECKED_CAST")
            return runBlocking(block = AixUploadSuspend(context, app, file, null) as suspend CoroutineScope.() -> String?)
        }

        /** Asks the link app on the glasses to run its web server for packages. */
        @JvmStatic
        fun ensureGlassesWebServer(app: LabApplication) {
            if (app.hasCxrL()) app.cxrL.sendCustomCmd("belvidex_aiui_webserver", Caps().apply { write("start") })
        }

        /** Uploads [file] to the glasses' web server over Wi-Fi, else the Bluetooth tunnel; null when it arrived. */
        @JvmStatic
        fun uploadViaBestRoute(app: LabApplication, file: File): String? {
            val path = "$GLASSES_DIR/${file.name}"
            return try {
                val answer = when (val route = runBlocking { app.resolveTunnel(app.glassesIp) }) {
                    is WifiConnected -> request("PUT", route.host, route.port, "upload", path, file.readBytes())
                    is BtEndpoint -> request("PUT", "127.0.0.1", route.port, "upload", path, file.readBytes())
                    is NoEndpoint -> return "no route to the glasses (Wi-Fi and Bluetooth tunnel)"
                }
                if (answer == "OK") null else answer
            } catch (e: IOException) {
                Log.w(TAG, "upload ${file.name} failed", e)
                "upload failed: ${e.message ?: e.javaClass.simpleName}"
            }
        }

        /** Deletes [fileName] (a path on the glasses) through their web server: "OK", "NOT_FOUND" or the error. */
        @JvmStatic
        fun deleteAixOnGlasses(port: Int, fileName: String, host: String): String =
            request("POST", host, port, "delete", fileName, null)

        /** Deletes the local package of [agentId]; how many files went. */
        @JvmStatic
        fun deleteAixFiles(context: Context, agentId: String): Int =
            if (aixFile(context, agentId).delete()) 1 else 0

        /** Deletes what the agent [agentId] stored on the phone. */
        @JvmStatic
        fun clearData(context: Context, agentId: String) {
            File(File(context.filesDir, "aiui_data"), agentId).deleteRecursively()
        }

        private fun request(method: String, host: String, port: Int, action: String, path: String, body: ByteArray?): String {
            val url = URL("http://$host:$port/$action?path=" + URLEncoder.encode(path, "UTF-8"))
            val conn = url.openConnection() as HttpURLConnection
            try {
                conn.requestMethod = method
                conn.connectTimeout = 5000
                conn.readTimeout = 15000
                if (body != null) {
                    conn.doOutput = true
                    conn.setFixedLengthStreamingMode(body.size)
                    conn.outputStream.use { it.write(body) }
                }
                val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
                return stream?.bufferedReader()?.use { it.readText().trim() } ?: "HTTP ${conn.responseCode}"
            } finally {
                conn.disconnect()
            }
        }

        // ── knowledge base ───────────────────────────────────────────────────────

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
