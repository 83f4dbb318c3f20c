package app.agent

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings
import android.util.Log
import app.net.HttpClient
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** A model the local server holds: its [name] (tag), size on disk and last change. */
data class ModelInfo(@JvmField val name: String, @JvmField val size: Long, @JvmField val modifiedAt: String)

/** What a check of Termux and the runtime in it found ([LocalOllamaService.loadStatus]). */
enum class TermuxStatus { READY, NO_RUNTIME, NO_TERMUX, REFUSED, TIMEOUT }

/** A command's answer from Termux: exit code and output. */
class TermuxResult(@JvmField val exitCode: Int, @JvmField val stdout: String, @JvmField val stderr: String, @JvmField val error: String?)

/**
 * The local model server (Ollama, run in Termux): its address, the models it declared and what
 * it reports; commands go to Termux through its RUN_COMMAND service.
 */
object LocalOllamaService {
    private const val TAG = "LocalOllama"
    const val TERMUX_PACKAGE = "com.termux"
    const val RUN_COMMAND_PERMISSION = "com.termux.permission.RUN_COMMAND"
    private const val TERMUX_PREFIX = "/data/data/com.termux/files/usr"

    /** Where the local server answers: a setting, by default Ollama's loopback port. */
    @JvmStatic var baseUrl: String = "http://127.0.0.1:11434"

    /** Termux's RUN_COMMAND service: a setting, so a run can name another. */
    @JvmStatic var runCommandService = ComponentName(TERMUX_PACKAGE, "com.termux.app.RunCommandService")

    /** The runtime archive [install] downloads: a setting, by default Ollama's Linux arm64 release. */
    @JvmStatic var runtimeUrl: String = "https://ollama.com/download/ollama-linux-arm64.tgz"

    /** Declared capabilities and context length by model name, filled from `/api/show`. */
    @JvmStatic val models: MutableMap<String, OllamaCapabilities> = java.util.concurrent.ConcurrentHashMap()

    /** The context length in an `/api/show` answer (`model_info.<arch>.context_length`); 0 if none. */
    @JvmStatic
    fun contextLength(show: JSONObject): Int {
        val info = show.optJSONObject("model_info") ?: return 0
        for (key in info.keys()) {
            if (key.endsWith(".context_length")) return info.optInt(key, 0)
        }
        return 0
    }

    // ── the server ─────────────────────────────────────────────────────────────────────────

    /** The server's version, or null when it does not answer. */
    @JvmStatic
    fun getHealth(): String? = runCatching {
        JSONObject(HttpClient.get("$baseUrl/api/version", connectTimeoutMs = 2_000, readTimeoutMs = 3_000)).optString("version")
    }.getOrNull()

    /** Null once the server stopped answering ([app.store.ServerStopper] waits for it). */
    @JvmStatic
    fun currentProcess(): String? = getHealth()

    /** Whether the chat uses the local model (`ai_use_local`). */
    @JvmStatic
    fun isLocalOllamaEnabled(context: Context): Boolean =
        context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).getBoolean("ai_use_local", false)

    /** Starts the server again in Termux (the keep-alive's repair). */
    @JvmStatic
    fun repair(context: Context): TermuxResult? = execute(context, serveCommand(), 20_000)

    /** Readies Termux: keeps it awake and starts the server unless it answers ([force]: always). */
    @JvmStatic
    fun prepare(context: Context, force: Boolean) {
        if (force || getHealth() == null) execute(context, serveCommand(), 20_000)
    }

    private fun serveCommand() =
        "command -v termux-wake-lock >/dev/null 2>&1 && termux-wake-lock; (nohup ollama serve >/dev/null 2>&1 &); sleep 1; true"

    /** The models the server has pulled (`/api/tags`), newest first as the server lists them. */
    @JvmStatic
    fun fetch(): List<ModelInfo> {
        val arr = JSONObject(HttpClient.get("$baseUrl/api/tags", connectTimeoutMs = 3_000)).optJSONArray("models") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            ModelInfo(o.optString("name"), o.optLong("size"), o.optString("modified_at"))
        }
    }

    /** The server's version, or null when it does not answer (the page's status, [app.store.FetchSuspend]). */
    @JvmStatic
    fun status(): String? = getHealth()

    /** Names of the models the server holds in memory (`/api/ps`). */
    @JvmStatic
    fun loadedModels(): List<String> {
        val arr = JSONObject(HttpClient.get("$baseUrl/api/ps", connectTimeoutMs = 3_000)).optJSONArray("models") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.optString("name")?.takeIf(String::isNotBlank) }
    }

    /** Loads [model] into the server's memory: an empty generate that keeps it loaded. */
    @JvmStatic
    fun start(model: String) {
        HttpClient.postJson("$baseUrl/api/generate", 5_000, JSONObject().put("model", model).put("keep_alive", "30m").toString())
    }

    /** Drops [model] from the server's memory: an empty generate with `keep_alive` 0. */
    @JvmStatic
    fun unloadModel(model: String) {
        HttpClient.postJson("$baseUrl/api/generate", 5_000, JSONObject().put("model", model).put("keep_alive", 0).toString())
    }

    /** Deletes a pulled model (`/api/delete`). */
    @JvmStatic
    fun delete(model: String) {
        val conn = URL("$baseUrl/api/delete").openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "DELETE"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(JSONObject().put("model", model).toString().toByteArray()) }
            if (conn.responseCode !in 200..299) throw java.io.IOException("HTTP ${conn.responseCode}")
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Pulls model [tag] (`/api/pull`, NDJSON progress): [onSize] gets the download's size once
     * known (the low-space check), [onProgress] "status" or "status 42%" lines, [onDone] null or
     * the error. Blocks until the pull ends.
     */
    @JvmStatic
    fun install(tag: String, onProgress: (String) -> Unit, onDone: (String?) -> Unit, onSize: (Long) -> Unit) {
        var sizeSent = false
        val error = runCatching {
            val conn = URL("$baseUrl/api/pull").openConnection() as HttpURLConnection
            try {
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.connectTimeout = 5_000
                conn.readTimeout = 120_000
                conn.setRequestProperty("Content-Type", "application/json")
                conn.outputStream.use { it.write(JSONObject().put("model", tag).put("stream", true).toString().toByteArray()) }
                if (conn.responseCode !in 200..299) throw java.io.IOException("HTTP ${conn.responseCode}")
                conn.inputStream.bufferedReader().useLines { lines ->
                    for (line in lines) {
                        if (line.isBlank()) continue
                        val o = JSONObject(line)
                        o.optString("error").takeIf { it.isNotEmpty() }?.let { throw java.io.IOException(it) }
                        val total = o.optLong("total")
                        if (total > 0 && !sizeSent) { sizeSent = true; onSize(total) }
                        val status = o.optString("status")
                        onProgress(if (total > 0) "$status ${o.optLong("completed") * 100 / total}%" else status)
                    }
                }
            } finally {
                conn.disconnect()
            }
        }.exceptionOrNull()
        error?.let { onProgress("error: " + (it.message ?: it.toString())) }
        onDone(error?.let { it.message ?: it.toString() })
    }

    // ── Termux ─────────────────────────────────────────────────────────────────────────────

    /**
     * Checks Termux and the runtime in it: runs `command -v ollama` through RUN_COMMAND and
     * remembers a found runtime ([isInstalled]).
     */
    @JvmStatic
    fun loadStatus(context: Context): TermuxStatus {
        if (!isTermuxInstalled(context)) return TermuxStatus.NO_TERMUX
        val r = execute(context, "command -v ollama >/dev/null 2>&1 && echo ready || echo missing", 15_000)
            ?: return TermuxStatus.TIMEOUT
        if (r.error != null) return TermuxStatus.REFUSED
        val ready = r.stdout.trim() == "ready"
        setInstalled(context, ready)
        return if (ready) TermuxStatus.READY else TermuxStatus.NO_RUNTIME
    }

    @JvmStatic
    fun isTermuxInstalled(context: Context): Boolean =
        runCatching { context.packageManager.getPackageInfo(TERMUX_PACKAGE, 0) }.isSuccess

    /** Whether the runtime was found in Termux or installed by the app. */
    @JvmStatic
    fun isInstalled(context: Context): Boolean = prefs(context).getBoolean("runtime_installed", false)

    private fun setInstalled(context: Context, installed: Boolean) =
        prefs(context).edit().putBoolean("runtime_installed", installed).apply()

    private fun prefs(context: Context) = context.getSharedPreferences("local_model", Context.MODE_PRIVATE)

    /**
     * Installs the runtime from [archive] (a downloaded `.tgz`): Termux unpacks it into its prefix.
     * Null when Termux did not answer in time.
     */
    @JvmStatic
    fun installRuntime(context: Context, archive: File): TermuxResult? {
        val r = execute(context, "tar -xzf '${archive.absolutePath}' -C \"\${PREFIX:-$TERMUX_PREFIX}\" && command -v ollama", 120_000)
        if (r != null && r.error == null && r.exitCode == 0) setInstalled(context, true)
        return r
    }

    /** Where the downloaded runtime archive is kept until Termux installed it. */
    @JvmStatic
    fun runtimeArchive(context: Context): File = File(context.getExternalFilesDir(null) ?: context.filesDir, "ollama-runtime.tgz")

    /** Makes model [name] from a GGUF [file] (`ollama create` in Termux). */
    @JvmStatic
    fun importModel(context: Context, name: String, file: File): TermuxResult? =
        execute(context, "printf 'FROM %s\\n' '${file.absolutePath}' > \"\$HOME/Modelfile\" && ollama create '$name' -f \"\$HOME/Modelfile\"", 120_000)

    private val requestCodes = AtomicInteger(0x7100)
    private val resultThread by lazy { HandlerThread("termux-results").apply { start() } }

    /**
     * Runs [command] with Termux's shell through its RUN_COMMAND service and waits for the answer
     * it sends back to a PendingIntent: null when none came within [timeoutMs].
     */
    @JvmStatic
    @JvmOverloads
    fun execute(context: Context, command: String, timeoutMs: Long = 60_000): TermuxResult? {
        val app = context.applicationContext
        val action = "${app.packageName}.TERMUX_RESULT.${requestCodes.incrementAndGet()}"
        val latch = CountDownLatch(1)
        var result: TermuxResult? = null
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                val b: Bundle = intent.getBundleExtra("result") ?: Bundle()
                result = TermuxResult(b.getInt("exitCode", -1), b.getString("stdout").orEmpty(), b.getString("stderr").orEmpty(),
                    b.getString("errmsg")?.takeIf { b.getInt("err", -1) != -1 })
                latch.countDown()
            }
        }
        app.registerReceiver(receiver, IntentFilter(action), null, Handler(resultThread.looper), Context.RECEIVER_EXPORTED)
        try {
            val reply = PendingIntent.getBroadcast(app, requestCodes.get(), Intent(action).setPackage(app.packageName),
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            val intent = Intent("com.termux.RUN_COMMAND").setComponent(runCommandService)
                .putExtra("com.termux.RUN_COMMAND_PATH", "$TERMUX_PREFIX/bin/sh")
                .putExtra("com.termux.RUN_COMMAND_ARGUMENTS", arrayOf("-c", command))
                .putExtra("com.termux.RUN_COMMAND_BACKGROUND", true)
                .putExtra("com.termux.RUN_COMMAND_PENDING_INTENT", reply)
            Log.i(TAG, "execute: $command")
            app.startService(intent)
            if (!latch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                Log.w(TAG, "execute: no answer in ${timeoutMs}ms")
                return null
            }
            return result
        } catch (e: SecurityException) {
            return TermuxResult(-1, "", "", e.message ?: "refused")
        } finally {
            runCatching { app.unregisterReceiver(receiver) }
        }
    }

    // ── settings screens ───────────────────────────────────────────────────────────────────

    /** Termux's notification settings (a slow download runs in its notification); false if none. */
    @JvmStatic
    fun openTermuxNotificationSettings(context: Context): Boolean = start(context,
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, TERMUX_PACKAGE), TERMUX_PACKAGE)

    /** Termux's app details; false when Termux is not installed. */
    @JvmStatic
    fun openTermuxAppDetails(context: Context): Boolean = start(context,
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$TERMUX_PACKAGE")), TERMUX_PACKAGE)

    /** This app's details, where RUN_COMMAND is granted. */
    @JvmStatic
    fun openAppDetailsSettings(context: Context): Boolean = start(context,
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}")), context.packageName)

    private fun start(context: Context, intent: Intent, pkg: String): Boolean {
        if (pkg == TERMUX_PACKAGE && !isTermuxInstalled(context)) return false
        return runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess
    }
}
