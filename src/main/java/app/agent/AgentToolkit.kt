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

/**
 * The agent's shared toolkit instance ([SHARED]); the areas that use it (AIUI projects on the
 * glasses, the knowledge base) add their members here.
 */
class AgentToolkit {
    companion object {
        @JvmField
        val SHARED = AgentToolkit()

        // ── AIUI projects and packages (issue 17) ───────────────────────────────────────────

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
                    NoEndpoint -> return "no route to the glasses (Wi-Fi and Bluetooth tunnel)"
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
    }
}
