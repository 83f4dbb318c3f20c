package app.hudtheme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.ffmpeg.ExecResult
import app.glasses2.SceneDsl
import app.glasses2.Theme
import org.json.JSONObject
import java.io.File
import app.store.ChatMessage
import app.store.ChatSessionMeta
import java.io.Reader
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.zip.ZipFile
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONArray

/**
 * Helpers of the HUD-theme and settings screens: opening system settings pages (also the maker's
 * own), running a system binary, and reading text. The HUD-theme store members
 * (list, find, import, delete, previews) belong here as well; the HUD-theme area adds them.
 */
object HudThemeUtils {
    /** The maker of this phone, from [Build.MANUFACTURER]; brands of one maker count as that maker. */
    fun detectVendor(): Vendor {
        val maker = (Build.MANUFACTURER ?: "").lowercase(Locale.ROOT)
        return when {
            maker.contains("xiaomi") || maker.contains("redmi") || maker.contains("poco") -> Vendor.XIAOMI
            maker.contains("huawei") -> Vendor.HUAWEI
            maker.contains("honor") -> Vendor.HONOR
            maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus") -> Vendor.OPPO
            maker.contains("vivo") || maker.contains("iqoo") -> Vendor.VIVO
            maker.contains("meizu") -> Vendor.MEIZU
            maker.contains("samsung") -> Vendor.SAMSUNG
            else -> Vendor.OTHER
        }
    }

    /** The system page with this app's details (permissions, battery, notifications). */
    fun appDetailsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

    /**
     * Starts the first of [intents] that the phone can open and tells whether one opened. Outside
     * an Activity the intents start in a new task.
     */
    fun tryStartSettingsIntents(context: Context, intents: List<Intent>): Boolean {
        for (intent in intents) {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val started = runCatching { context.startActivity(intent) }
            if (started.isSuccess) return true
            Log.w("HudThemeUtils", "cannot open " + intent + ": " + started.exceptionOrNull()?.message)
        }
        return false
    }

    /** Opens the accessibility settings, or this app's details when they cannot be opened. */
    fun openAccessibilitySettings(context: Context) {
        tryStartSettingsIntents(context, listOf(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), appDetailsIntent(context)))
    }

    /**
     * Opens the page that grants this app access to all files (Android 11 and later), else the
     * list of such apps, else this app's details.
     */
    fun openAllFilesAccessSettings(context: Context) {
        val intents = ArrayList<Intent>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intents += Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.packageName))
            intents += Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
        }
        intents += appDetailsIntent(context)
        tryStartSettingsIntents(context, intents)
    }

    /**
     * Runs [binary] (found on the PATH) with [args], waiting at most [timeoutSeconds]; a run that
     * does not end in time is killed and reported as timed out, one that cannot start as failed.
     */
    fun runSystemBinary(binary: String, args: List<String>, timeoutSeconds: Long): ExecResult {
        val process = try {
            ProcessBuilder(listOf(binary) + args).start()
        } catch (e: Exception) {
            return ExecResult(-1, "", "", "cannot start $binary: ${e.message}")
        }
        val stdout = StringBuilder()
        val stderr = StringBuilder()
        val readers = listOf(process.inputStream to stdout, process.errorStream to stderr).map { (stream, sink) ->
            Thread { stream.bufferedReader().use { sink.append(it.readText()) } }.apply { isDaemon = true; start() }
        }
        if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
            process.destroyForcibly()
            readers.forEach { it.join(1000) }
            return ExecResult(-1, stdout.toString(), stderr.toString(), "$binary took over ${timeoutSeconds}s", true)
        }
        readers.forEach { it.join(1000) }
        return ExecResult(process.exitValue(), stdout.toString(), stderr.toString())
    }

    /** All the text left in [reader]. */
    fun readAll(reader: Reader): String = reader.readText()

    // chat: the session index of chat_sessions.json

    /** A session's title: the start of its first user message; "" when it has none. */
    fun sessionTitleFrom(messages: List<ChatMessage>): String =
        messages.firstOrNull { it.isUser && !it.isStatus && it.content.isNotBlank() }?.content?.trim()
            ?.replace(Regex("\\s+"), " ")?.take(24).orEmpty()

    /** The start of the newest message that has text, for the session list. */
    fun latestMessagePreview(messages: List<ChatMessage>): String =
        messages.lastOrNull { !it.isStatus && it.content.isNotBlank() }?.content?.trim()
            ?.replace(Regex("\\s+"), " ")?.take(60).orEmpty()

    fun sessionsToJson(sessions: List<ChatSessionMeta>): String = JSONArray().apply {
        for (s in sessions) put(JSONObject().put("id", s.id).put("title", s.title).put("createdAt", s.createdAt)
            .put("updatedAt", s.updatedAt).put("preview", s.preview).put("messageCount", s.messageCount)
            .put("systemPrompt", s.systemPrompt).put("groupId", s.groupId).put("pinned", s.pinned))
    }.toString()

    /** The sessions of an index; null when [text] is blank or not an index (it is then rewritten). */
    fun parseChatSessions(text: String): List<ChatSessionMeta>? {
        if (text.isBlank()) return null
        val array = runCatching { JSONArray(text) }.getOrNull() ?: return null
        return (0 until array.length()).mapNotNull { i ->
            val o = array.optJSONObject(i) ?: return@mapNotNull null
            val id = o.optString("id").ifBlank { return@mapNotNull null }
            ChatSessionMeta(id, o.optString("title"), o.optLong("createdAt"), o.optLong("updatedAt"), o.optString("preview"),
                o.optInt("messageCount"), o.optString("systemPrompt"), o.optString("groupId"), o.optBoolean("pinned"))
        }
    }

    // ── models, providers and voice ─────────────────────────────────────────────

    /** The provider page ([app.store.ProviderManagePage]). */
    @JvmStatic
    @androidx.compose.runtime.Composable
    fun providerManagePage(application: com.belvidex.phone.app.LabApplication, onDismiss: () -> Unit) = app.store.ProviderManagePage(application, onDismiss)

    /**
     * The chat settings' agents page: picks the agent the chat talks as ([app.store.AgentPickerDialog]);
     * its Manage button opens the AIUI agents page ([app.store.AiuiManagePage]).
     */
    @JvmStatic
    @androidx.compose.runtime.Composable
    fun agentSectionPage(application: com.belvidex.phone.app.LabApplication, onDismiss: () -> Unit) {
        val manage = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
        if (manage.value) app.store.AiuiManagePage(application) { manage.value = false }
        else app.store.AgentPickerDialog(application, { _, _ -> onDismiss() }, { manage.value = true }, onDismiss)
    }

    /**
     * Lists the models for the provider form ([app.store.ModelListLoader]): the typed [key] at
     * [base] (else [provider]'s default endpoint) into [models]; [loading] while it runs.
     */
    @JvmStatic
    fun submitAgentInput(
        context: Context, key: androidx.compose.runtime.MutableState<String>, loading: androidx.compose.runtime.MutableState<Boolean>,
        base: androidx.compose.runtime.MutableState<String>, model: androidx.compose.runtime.MutableState<String>,
        models: androidx.compose.runtime.MutableState<List<Any?>>, provider: app.model.ProviderInfo2, scope: kotlinx.coroutines.CoroutineScope,
    ) {
        loading.value = true
        scope.launch { app.store.ModelListLoader(model.value, key, provider, base, loading, context, models).load() }
    }

    /**
     * Speaks [text] with cloud voice [voice] at [rate] (1–9): synthesizes it
     * ([app.store.VoiceCatalog.synthesize]) and plays the link; the result is the audio's length in ms.
     */
    @JvmStatic
    fun speakAndPlay(rate: Int, text: String, voice: String): Result<Long> =
        app.store.VoiceCatalog.synthesize(rate, voice, text).mapCatching { link -> app.store.VoicePlayer.play(link) }

    // HUD theme store: one folder a theme under files/hud_themes/<id> holding
    // manifest.json (id, name, createdAt, updatedAt), scene.json, preview.png and
    // image_<name>.jpg, as in the .hudtheme archive; the applied theme's id is "active_id" in the
    // prefs "hud_themes_prefs".

    private fun themesDir(context: Context) = File(context.filesDir, "hud_themes")

    private fun readTheme(dir: File): Theme? = runCatching {
        val m = JSONObject(File(dir, "manifest.json").readText())
        Theme(m.getString("id"), m.getString("name"), File(dir, "scene.json").readText(), m.optLong("createdAt"), m.optLong("updatedAt"))
    }.getOrNull()

    /** The themes kept on the phone, the last changed first. */
    fun listHudThemes(context: Context): List<Theme> =
        themesDir(context).listFiles().orEmpty().filter { it.isDirectory }.mapNotNull(::readTheme).sortedByDescending { it.updatedAt }

    /** The theme named [name] (as rules name it), or null. */
    fun findTheme(context: Context, name: String): Theme? = listHudThemes(context).firstOrNull { it.themeName == name }

    /** The theme's preview picture, or null when it has none. */
    fun loadPreview(context: Context, themeId: String): Bitmap? =
        File(File(themesDir(context), themeId), "preview.png").takeIf { it.isFile }?.let { BitmapFactory.decodeFile(it.path) }

    /** The theme's images by name (the scene's image elements name them). */
    fun loadThemeImages(context: Context, themeId: String): Map<String, ByteArray> =
        File(themesDir(context), themeId).listFiles().orEmpty().filter { it.name.startsWith("image_") && it.name.endsWith(".jpg") }
            .associate { it.name.removePrefix("image_").removeSuffix(".jpg") to it.readBytes() }

    /**
     * Imports a .hudtheme archive (manifest.json with format "hudtheme" and a name, scene.json,
     * optionally preview.png and image_<name>.jpg). The scene must compile; a theme of the same
     * name is replaced and keeps its id. Null when the file is not a valid theme.
     */
    @JvmStatic
    fun importHudTheme(context: Context, file: File): Theme? = runCatching {
        ZipFile(file).use { zip ->
            fun bytes(name: String) = zip.getEntry(name)?.let { e -> zip.getInputStream(e).use { it.readBytes() } }
            val manifest = JSONObject(String(bytes("manifest.json")!!, Charsets.UTF_8))
            val name = manifest.getString("name").trim()
            require(manifest.optString("format") == "hudtheme" && name.isNotEmpty()) { "not a hudtheme" }
            val images = zip.entries().toList().map { it.name }.filter { it.matches(Regex("image_[^/\\\\]+\\.jpg")) }
            val dsl = String(bytes("scene.json")!!, Charsets.UTF_8)
            SceneDsl.parse(images.map { it.removePrefix("image_").removeSuffix(".jpg") }.toSet(), dsl)
            val files = images.associateWith { bytes(it)!! } + listOfNotNull(bytes("preview.png")?.let { "preview.png" to it })
            store(context, name, dsl, manifest.optLong("createdAt", System.currentTimeMillis()), files, replace = true)
        }
    }.onFailure { Log.w("HudThemeStore", "import failed: ${it.message}") }.getOrNull()

    /** Keeps scene [dsl] as theme [name], replacing the scene of a theme so named; the scene must compile. */
    fun saveHudTheme(context: Context, name: String, dsl: String): Theme {
        SceneDsl.parse(emptySet(), dsl)
        return store(context, name, dsl, System.currentTimeMillis(), emptyMap(), replace = false)
    }

    /** Writes theme [name]; one of that name keeps its id and first date, and with [replace] loses its old files. */
    private fun store(context: Context, name: String, dsl: String, createdAt: Long, files: Map<String, ByteArray>, replace: Boolean): Theme {
        val old = findTheme(context, name)
        val theme = Theme(old?.themeId ?: UUID.randomUUID().toString(), name, dsl, old?.createdAt ?: createdAt, System.currentTimeMillis())
        val dir = File(themesDir(context), theme.themeId)
        if (replace) dir.deleteRecursively()
        dir.mkdirs()
        File(dir, "scene.json").writeText(dsl)
        files.forEach { (file, data) -> File(dir, file).writeBytes(data) }
        File(dir, "manifest.json").writeText(JSONObject().put("id", theme.themeId).put("name", name)
            .put("createdAt", theme.createdAt).put("updatedAt", theme.updatedAt).toString())
        return theme
    }

    /** Deletes the theme; the applied theme's id goes with it. False when nothing was deleted. */
    fun deleteLocalHudTheme(context: Context, themeId: String): Boolean {
        val dir = File(themesDir(context), themeId)
        if (themeId.isBlank() || !dir.isDirectory || !dir.deleteRecursively()) return false
        val prefs = context.getSharedPreferences("hud_themes_prefs", Context.MODE_PRIVATE)
        if (prefs.getString("active_id", null) == themeId) prefs.edit().remove("active_id").apply()
        return true
    }
}
