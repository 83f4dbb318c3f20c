package app.glasses2

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.bluetooth.BluetoothHelpers
import app.chat.AiConfig
import app.chat.AiConversationService
import app.chat.ReplyTimer
import app.device.DeviceInfo
import app.host.AppSupport
import com.qualerix.cxr.Caps
import com.qualerix.cxr.link.CXRLink
import com.qualerix.cxr.link.callbacks.ICXRLinkCbk
import com.qualerix.cxr.link.callbacks.ICXRSessionCbk
import com.qualerix.cxr.link.callbacks.IGlassAppCbk
import com.qualerix.cxr.link.utils.CxrDefs
import com.qualerix.cxr.link.utils.GlassInfo
import com.qualerix.sprite.aiapp.externalapp.auth.AuthResult
import com.qualerix.sprite.aiapp.externalapp.auth.AuthorizationHelper
import com.qualerix.sprite.aiapp.externalapp.auth.GlassPermission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import app.network.QualerixPhotoSession
import qualerix.session.QualerixSession

/**
 * The app's link to the glasses: binds the companion's service through the SDK ([CXRLink]) with
 * the saved authorization token, keeps the session with the link app on the glasses alive (hello,
 * probes, switch sync), and carries every exchange: apps on the glasses, custom commands both
 * ways (glasses commands land in [hub]), Wi-Fi setup and photos. One instance lives in
 * `LabApplication.cxrL`.
 */
class CxrLink(@JvmField val context: Context) {

    val appContext: Context get() = context

    /** Link work runs here; [Dispatchers.Main] for the timed upkeep, IO for blocking sends. */
    @JvmField val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @JvmField val handler = Handler(Looper.getMainLooper())

    private val prefs = context.getSharedPreferences("cxr_link", Context.MODE_PRIVATE)

    /** The link app on the glasses: the package of the APK bundled as assets/QualerixLink.apk. */
    val linkPackage: String by lazy { bundledLinkPackage(context) }

    /** The bound SDK client, configured for a CUSTOMAPP session with the link app. */
    @Volatile var client: CXRLink? = null
        private set
    val cxrLink: CXRLink? get() = client

    /** Holds one custom command's build and send together: the live session's send lock. */
    val cxrLock: Any get() = app.session.SessionManager.instance.sendLock

    /** Authorization, service binding and glasses Bluetooth, as the Store shows them. */
    var connectionState by mutableStateOf(ConnectionState(false, false, false))
        private set

    /** The last glasses device info the companion reported. */
    @Volatile var glassInfo: GlassInfo? = null
        private set

    /** The token the companion issued on authorization; null until the user allowed the app. */
    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        private set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    /** Speech from the glasses and the push channel's upkeep. */
    @JvmField val asr = AsrBridgeCoordinator(context, scope, { client.takeIf { isReady() } }, { isReady() })

    /** What the glasses' custom commands act on (see qualerix.session.QualerixSession). */
    @JvmField val hub = GlassLinkHub(this)

    /** The glasses' running transcript and ambient listening. */
    @JvmField val transcript = Transcript(asr)
    @JvmField val ambient = AmbientListener(this)

    /** Heartbeat of the link app; a Wi-Fi change resets it ([Keeper.reset]). */
    val link = Keeper()

    private var upkeepJob: Job? = null
    private var launchListener: ((Boolean) -> Unit)? = null

    // ── connection ──────────────────────────────────────────────────────────────────────────

    /**
     * Binds the companion's service with [token]. False when the bind is refused (empty token,
     * companion missing); the state follows the service's callbacks.
     */
    fun connect(token: String): Boolean {
        disconnect()
        val c = CXRLink(context)
        c.setCXRLinkCbk(LinkCallbacks(c))
        client = c
        val bound = c.connect(token)
        Log.i(TAG, "connect: bound=$bound")
        connectionState = ConnectionState(bound, false, false)
        if (!bound) client = null
        return bound
    }

    /** Connects again with the saved token; false when there is none. */
    fun reconnect(): Boolean {
        val t = token
        if (t.isNullOrEmpty()) {
            Log.w(TAG, "reconnect: not authorized yet")
            return false
        }
        return connect(t)
    }

    /** Stops the glasses' speech when the chat screen closes. */
    fun flush() = asr.stop()

    fun disconnect() {
        upkeepJob?.cancel()
        upkeepJob = null
        asr.stop()
        client?.disconnect()
        client = null
        connectionState = connectionState.let { ConnectionState(it.authorized, false, false) }
    }

    fun isConnected(): Boolean = connectionState.cxrlConnected

    /** Chat settings' Scan: links to paired glasses, else starts a Bluetooth search for them. */
    fun discoverDevices(): Boolean {
        if (BluetoothHelpers.selectGlasses(context) != null) return reconnect()
        context.getSystemService(BluetoothManager::class.java)?.adapter?.let { runCatching { it.startDiscovery() } }
        return false
    }

    /** Chat settings' Disconnect. */
    fun disconnectBtClient() = disconnect()

    /** Link messages for the user (not ready, errors): the last one, shown by the chat. */
    var lastMessage by mutableStateOf<String?>(null)
        private set

    fun showMessage(text: String) {
        Log.i(TAG, text)
        lastMessage = text
    }

    fun onError(text: String) = showMessage(text)

    /** Bound and the glasses on Bluetooth: commands can go through. */
    fun isReady(): Boolean = connectionState.cxrlConnected && connectionState.glassBtConnected

    /**
     * Asks the companion to authorize this app for the glasses ([PERMISSIONS]): its provider
     * answers at once for an app the user allowed before, else its authorization screen opens
     * and the answer comes to [onAuthorizationResult] through [activity]'s onActivityResult.
     * Returns the provider's direct answer, or null while the screen is open.
     */
    fun authorize(activity: Activity): AuthResult? {
        val direct = AuthorizationHelper.requestAuthorization(activity, PERMISSIONS, AUTH_REQUEST)
        return if (direct != null) onAuthorizationResult(direct.first, direct.second) else null
    }

    /** Saves the token of a successful authorization and connects with it. */
    fun onAuthorizationResult(resultCode: Int, data: Intent?): AuthResult {
        val result = AuthorizationHelper.parseAuthorizationResult(resultCode, data)
        Log.i(TAG, "authorization: $result")
        if (result is AuthResult.AuthSuccess) {
            token = result.token
            connect(result.token)
        }
        return result
    }

    private inner class LinkCallbacks(private val c: CXRLink) : LinkCallbackAdapter() {
        override fun onCXRLConnected(isConnected: Boolean) {
            if (client !== c) return
            Log.i(TAG, "onCXRLConnected: $isConnected")
            if (isConnected) {
                // Glasses commands go to QualerixSession(hub).
                c.setCXRCustomCmdCbk(QualerixSession(hub))
                c.configCXRSession(CxrDefs.CXRSession(CxrDefs.CXRSessionType.CUSTOMAPP, linkPackage), SessionCallbacks())
                connectionState = ConnectionState(true, true, c.isGlassBtConnected())
                startUpkeep(c)
            } else {
                upkeepJob?.cancel()
                asr.stop()
                connectionState = ConnectionState(connectionState.authorized, false, connectionState.glassBtConnected)
            }
        }

        override fun onGlassBtConnected(connected: Boolean) {
            if (client !== c) return
            connectionState = ConnectionState(connectionState.authorized, connectionState.cxrlConnected, connected)
        }

        override fun onGlassDeviceInfo(glassInfo: GlassInfo) {
            this@CxrLink.glassInfo = glassInfo
        }
    }

    private inner class SessionCallbacks : ICXRSessionCbk {
        override fun onSessionStart(reason: CxrDefs.CXRSessionReason) {
            Log.i(TAG, "session start: $reason")
            // Glasses apps and HUD: the custom HUD image goes up again on each session open.
            scope.launch { CustomImagePublishAction(this@CxrLink)() }
        }
        override fun onSessionPause(reason: CxrDefs.CXRSessionReason) { Log.i(TAG, "session pause: $reason") }
        override fun onSessionAvailable(reason: CxrDefs.CXRSessionReason) { Log.i(TAG, "session available: $reason") }
        override fun onSessionUnavailable(reason: CxrDefs.CXRSessionReason) { Log.i(TAG, "session unavailable: $reason") }
    }

    // ── upkeep ──────────────────────────────────────────────────────────────────────────────

    /** Hello timeout (legacy glasses), the 8 s / 60 s probe and the push-channel ping. */
    private fun startUpkeep(c: CXRLink) {
        upkeepJob?.cancel()
        AppSupport.hasCapabilities = false
        upkeepJob = CoroutineScope(scope.coroutineContext + Dispatchers.Main).launch {
            launch { legacyHelloTimeout() }
            glassesProbeJob(this, this@CxrLink, c)
        }
        asr.start()
    }

    /**
     * One probe: when the link app has not said hello for a probe interval it is started on the
     * glasses ([AppStartProbe]); otherwise a ping asks it for a fresh hello.
     */
    fun probe(link: CXRLink) {
        val quiet = System.currentTimeMillis() - AppSupport.lastTimestamp
        if (!AppSupport.hasCapabilities || quiet > PROBE_STALE_MS) {
            @Suppress("UNCHECKED_CAST")
            scope.launch(block = AppStartProbe(this, null) as suspend CoroutineScope.() -> Unit)
        } else {
            sendCaps(link, "belvidex_ping", Caps().apply { write("ping") })
        }
    }

    /** The link app's last hello and its reset. */
    inner class Keeper {
        var lastTimestamp: Long
            get() = AppSupport.lastTimestamp
            set(value) {
                AppSupport.lastTimestamp = value
            }

        /** Forgets the handshake and binds again, so the link app says hello anew. */
        fun reset() {
            AppSupport.hasCapabilities = false
            reconnect()
        }
    }

    // ── switches synced to the glasses ──────────────────────────────────────────────────────

    /** Last values the glasses acknowledged. */
    @Volatile var continueDialogState: Boolean? = null
    @Volatile var keyQuizState: Boolean? = null
    @Volatile var syncEpoch: Long? = null
    @Volatile var syncing = false

    /** Results of the pairing/link switches ([FlagSetter]). */
    @JvmField @Volatile var pairingState: Boolean? = null
    @JvmField @Volatile var linkState: Boolean? = null

    /** Set after a link-app start until the glasses report the app resumed ([GlassAppCallback]). */
    @JvmField @Volatile var cooling = false

    fun continueDialog(): Boolean = chatPrefs().getBoolean("continue_dialog_enabled", false)
    fun keyQuiz(): Boolean = chatPrefs().getBoolean("key_quiz_enabled", false)
    fun isContinueDialogEnabled(): Boolean = continueDialog()

    private fun chatPrefs() = context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE)

    /** Pushes the two switches when they differ from what the glasses have ([dialogSyncJob]). */
    fun syncDialogs(epoch: Long?) {
        if (syncing) return
        syncing = true
        dialogSyncJob(this, epoch)
    }

    /** Sends switches and IMU control to the link app. */
    @JvmField val bridge = Bridge()

    inner class Bridge {
        /** Keeps the glasses' push channel up while a long-lived channel is held. */
        fun start() = asr.start()

        fun applyEnabled(enabled: Boolean, quiet: Boolean, callback: ((Boolean) -> Unit)?) =
            sendSwitch("continue_dialog", enabled, callback)

        fun applyAltEnabled(enabled: Boolean, quiet: Boolean, callback: ((Boolean) -> Unit)?) =
            sendSwitch("key_quiz", enabled, callback)

        fun startImu(start: Boolean): Int? =
            sendCustomCmd("belvidex_imu_ctrl", Caps().apply { write(if (start) "start" else "stop") })

        private fun sendSwitch(name: String, enabled: Boolean, callback: ((Boolean) -> Unit)?) {
            val code = sendCustomCmd("belvidex_config", Caps().apply { write(name); write(if (enabled) "1" else "0") })
            callback?.invoke(code == 0)
        }
    }

    // ── chat ─────────────────────────────────────────────────────────────────────

    /** The chat's conversation with the model; replies reach the glasses through this link. */
    @JvmField val conversationService = AiConversationService(this)

    /**
     * Sends [text] typed in the chat to the model: [sessionId] is the context that goes with it
     * (a text file or quote), [replyId] the picked image (base64 JPEG); the chat always sends the
     * whole image, region (0, 0)–(1, 1), [imageCount] 0. [sourceTag] names where the text came
     * from. Returns once the turn started.
     */
    fun sendTextToAi(text: String, sessionId: String?, startX: Int, startY: Int, endX: Int, endY: Int, replyId: String?, imageCount: Int, sourceTag: String?): Boolean =
        conversationService.sendText(text, sessionId, replyId, sourceTag)

    /** True while a reply round to the glasses runs. */
    @Volatile var sending = false

    /** A reply round's state, as its senders report it. */
    @JvmField val busyChanged: (Boolean) -> Unit = { sending = it }
    @JvmField val onStateChanged: (Boolean) -> Unit = { sending = it }

    /** Set by a failed connect that reports the link down itself, so the next change is its own. */
    @JvmField @Volatile var suppressNext = false
    fun setSuppressNext(value: Boolean) { suppressNext = value }

    /** A reply round's notice for the user, and a line for the log. */
    @JvmField val gated: (String) -> Unit = { showMessage(it) }
    @JvmField val logger: (String) -> Unit = { Log.i(TAG, it) }

    /** How long the reply round to the glasses has run; ended when it completes. */
    @JvmField val timer = ReplyTimer()

    /** Whether the app binds the glasses' link when it starts (chat settings). */
    fun autoConnect(): Boolean = prefs.getBoolean(KEY_AUTO_CONNECT, true)

    fun setAutoConnect(enabled: Boolean) = prefs.edit().putBoolean(KEY_AUTO_CONNECT, enabled).apply()

    /** The glasses as they reported themselves ([glassInfo]). */
    @JvmField val device = LinkDevice()

    inner class LinkDevice {
        /** Fails while the glasses never reported. */
        fun info(): DeviceInfo = glassInfo?.let { DeviceInfo(it.deviceName.orEmpty(), it.systemVersion.orEmpty()) }
            ?: throw IllegalStateException("the glasses have not reported their device info")
    }

    // ── models ───────────────────────────────────────────────────────────────────

    /** The chat's model connection ([AiBridge]), under the names its callers use. */
    @JvmField val aiBridge = AiBridge(this)

    /** Photos from the glasses and the photo ask their button starts (joining pass). */
    @JvmField val photoAsk = QualerixPhotoSession(this)
    val aiConfig: AiBridge get() = aiBridge
    val config: AiBridge get() = aiBridge
    val modelSettings: AiBridge get() = aiBridge

    fun currentConfig(): AiConfig? = aiBridge.currentConfig()
    fun applyConfig(cfg: AiConfig) = aiBridge.applyConfig(cfg)
    fun saveAiConfig(cfg: AiConfig) = aiBridge.applyConfig(cfg)
    fun selectModel(name: String) = aiBridge.selectModel(name)

    /** The local model last selected, or null. */
    fun localUrl(): String? = aiBridge.localModel()

    fun setQuizInstruction(text: String) = chatPrefs().edit().putString(AiBridge.KEY_QUIZ, text).apply()

    /** The photo quiz's preferences and the chat's streaming switch (`ai_stream_enabled`). */
    @JvmField val quizPrefs = LinkPref(AiBridge.KEY_QUIZ)
    @JvmField val streamPref = LinkPref("ai_stream_enabled")

    /** A switch kept in `chat_prefs`; [update] stores it and reports the result. */
    inner class LinkPref(private val key: String) {
        val owner: CxrLink get() = this@CxrLink

        fun update(value: Boolean, quiet: Boolean, callback: ((Boolean) -> Any?)?) {
            val ok = chatPrefs().edit().putBoolean(key, value).commit()
            if (!quiet) Log.i(TAG, "$key -> $value")
            callback?.invoke(ok)
        }
    }

    // ── apps on the glasses ─────────────────────────────────────────────────────────────────

    /**
     * Runs [block] with a client whose CUSTOMAPP session is [pkg]: the bound client for the link
     * app, else a client bound for this one operation, released by the `done` it is handed.
     * [onFail] runs when no client can be had (not authorized, companion refuses).
     */
    fun withApp(pkg: String, onFail: () -> Unit, block: (CXRLink, () -> Unit) -> Unit) {
        val main = client
        if (pkg == linkPackage && main != null && isConnected()) {
            block(main) {}
            return
        }
        val t = token
        if (t.isNullOrEmpty()) {
            onFail()
            return
        }
        val temp = CXRLink(context)
        var started = false
        temp.setCXRLinkCbk(object : LinkCallbackAdapter() {
            override fun onCXRLConnected(isConnected: Boolean) {
                if (started) return
                started = true
                if (!isConnected) {
                    handler.post { temp.disconnect() }
                    onFail()
                    return
                }
                temp.configCXRSession(CxrDefs.CXRSession(CxrDefs.CXRSessionType.CUSTOMAPP, pkg))
                block(temp) { handler.post { temp.disconnect() } }
            }
        })
        if (!temp.connect(t)) onFail()
    }

    /** Opens [activity] (the launcher activity when null) of [pkg] on the glasses. */
    fun startApp(pkg: String, activity: String?, callback: ((Boolean) -> Unit)?) {
        withApp(pkg, { callback?.invoke(false) }) { c, done ->
            c.appStart(activity ?: ".MainActivity", AppCallbacks(onOpen = { ok ->
                if (pkg == linkPackage && ok) cooling = true
                done()
                callback?.invoke(ok)
                if (pkg == linkPackage) launchListener?.let { launchListener = null; it(ok) }
            }))
        }
    }

    /** Starts [pkg] on the glasses once the link is bound; the answer goes to [callback]. */
    fun request(pkg: String, activity: String?, callback: ((Boolean) -> Unit)?) = startApp(pkg, activity, callback)

    /** Opens [activity] of [pkg] and then hands the app [command] as a custom command. */
    fun launchActivity(pkg: String, activity: String, command: String?, callback: ((Boolean) -> Unit)?) {
        withApp(pkg, { callback?.invoke(false) }) { c, done ->
            c.appStart(activity, AppCallbacks(onOpen = { ok ->
                if (pkg == linkPackage && ok) cooling = true
                val sent = !ok || command == null || sendCaps(c, command, Caps()) == 0
                done()
                callback?.invoke(ok && sent)
                if (pkg == linkPackage) launchListener?.let { launchListener = null; it(ok) }
            }))
        }
    }

    fun stopApp(pkg: String, callback: ((Boolean) -> Unit)?) {
        withApp(pkg, { callback?.invoke(false) }) { c, done ->
            c.appStop(AppCallbacks(onStop = { done(); callback?.invoke(it) }))
        }
    }

    fun uninstall(pkg: String, callback: ((Boolean) -> Unit)?) {
        withApp(pkg, { callback?.invoke(false) }) { c, done ->
            c.appUninstall(AppCallbacks(onUninstall = { ok ->
                done()
                callback?.invoke(ok)
                packageListener.fire(pkg, ok)
                installCallbacks.fire(pkg, ok)
            }))
        }
    }

    /** Whether [pkg] is installed on the glasses; false also when it can't be asked. */
    fun isInstalled(pkg: String, callback: (Boolean) -> Unit) {
        withApp(pkg, { callback(false) }) { c, done ->
            c.appIsInstalled(AppCallbacks(onQuery = { done(); callback(it) }))
        }
    }

    /**
     * Asks the install state of each of [packages] in turn: [onEach] gets (package, installed)
     * as answers come, [onDone] runs after the last.
     */
    fun submit(packages: List<String>, onEach: ((String, Boolean) -> Any?)?, onDone: (() -> Unit)?) {
        val queue = ArrayDeque(packages)
        fun next() {
            val pkg = queue.removeFirstOrNull()
            if (pkg == null) {
                onDone?.invoke()
                return
            }
            isInstalled(pkg) { installed ->
                onEach?.invoke(pkg, installed)
                next()
            }
        }
        next()
    }

    /** The glasses' key mapping: [app.chat.ComposeCallback] 0 starts the link app, which takes it. */
    fun launchOnGlasses(shortPkg: String, shortActivity: String, longPkg: String, longActivity: String, callback: app.glasses.MainActivityCallback) {
        withApp(linkPackage, { callback(false) }) { c, _ ->
            app.chat.ComposeCallback(app.connection.ConnectionHolder(this), shortPkg, shortActivity, longPkg, longActivity, callback, 0).invoke(c)
        }
    }

    /** What [app.chat.ComposeCallback] 0 copies for the link app's start. */
    val conversation: AppCallbacks get() = AppCallbacks()

    /** What [app.chat.AppStartCallback] 0 ends with (nothing acquires the gate). */
    val keyConfigGate = java.util.concurrent.Semaphore(1)
    val setBusy: (Boolean) -> Unit get() = onBusyChanged
    val showMessage: (String) -> Unit get() = onStatus

    /** Uploads [file] to the glasses and installs it. */
    fun installApk(file: File, callback: ((Boolean) -> Unit)?) {
        withApp(linkPackage, { callback?.invoke(false) }) { c, done ->
            c.appUploadAndInstall(file.absolutePath, AppCallbacks(onInstall = { ok ->
                done()
                callback?.invoke(ok)
                apkPackage(file)?.let { installCallbacks.fire(it, ok) }
            }))
        }
    }

    /** Installs APKs on the glasses, reporting to a [(Boolean) -> Unit] handler. */
    val installer = Installer()

    inner class Installer {
        /** [glassesPath]: where the store wants the file on the glasses; the companion places it. */
        fun install(file: File, glassesPath: String, handler: (Boolean) -> Unit) {
            Log.i(TAG, "install ${file.name} -> $glassesPath")
            installApk(file, handler)
        }
    }

    /** One-shot listeners for install/uninstall results of a package. */
    val packageListener = PackageResults()
    val installCallbacks = PackageResults()

    class PackageResults {
        private val waiting = HashMap<String, MutableList<(Boolean) -> Unit>>()

        fun register(callback: (Boolean) -> Unit, pkg: String) {
            synchronized(waiting) { waiting.getOrPut(pkg) { ArrayList() }.add(callback) }
        }

        fun fire(pkg: String, ok: Boolean) {
            val list = synchronized(waiting) { waiting.remove(pkg) } ?: return
            list.forEach { it(ok) }
        }
    }

    /** The next link-app start result also goes to [listener]. */
    fun setListener(listener: (Boolean) -> Any?) {
        launchListener = { listener(it) }
    }

    inner class AppCallbacks(
        val onInstall: (Boolean) -> Unit = {},
        val onUninstall: (Boolean) -> Unit = {},
        val onOpen: (Boolean) -> Unit = {},
        val onStop: (Boolean) -> Unit = {},
        val onQuery: (Boolean) -> Unit = {},
    ) : IGlassAppCbk {
        override fun onInstallAppResult(success: Boolean) = onInstall(success)
        override fun onUnInstallAppResult(success: Boolean) = onUninstall(success)
        override fun onOpenAppResult(success: Boolean) = onOpen(success)
        override fun onStopAppResult(success: Boolean) = onStop(success)
        override fun onQueryAppResult(success: Boolean) = onQuery(success)
        fun copy(cb: (Boolean) -> Any?) = AppCallbacks(onInstall, onUninstall, { cb(it) }, onStop, onQuery)
        override fun onGlassAppResume(success: Boolean) {
            if (success && cooling) cooling = false
        }
    }

    private fun apkPackage(file: File): String? =
        context.packageManager.getPackageArchiveInfo(file.absolutePath, 0)?.packageName

    // ── commands ────────────────────────────────────────────────────────────────────────────

    /** Sends a custom command to the link app; the companion's code (0 = sent), null if none. */
    fun sendCustomCmd(name: String, caps: Caps): Int? {
        val c = client ?: return null
        return sendCaps(c, name, caps)
    }

    fun sendCommand(link: CXRLink, name: String, caps: Caps): Int? = sendCaps(link, name, caps)

    /** A proxy-relay frame ("Proxy") to the glasses. */
    fun sendProxyFrame(caps: Caps): Int? = sendCustomCmd("Proxy", caps)

    /** JSON messages to the glasses' AIUI page. */
    val session = Session()

    inner class Session {
        fun send(json: String): Int = sendCustomCmd("belvidex_aiui", Caps().apply { write(json) }) ?: -1
    }

    // ── AIUI agents ──────────────────────────────────────────────────────────────

    /** The glasses' AIUI client. */
    val aiui = Aiui()

    inner class Aiui {
        val client = AiuiClient(this@CxrLink)
    }

    /**
     * Sends an `.aix` to the link app, which installs and opens it: "OK", "PUSHED_OPEN_FAILED",
     * or null when it could not be sent.
     */
    fun pushR12Apk(file: File): String? {
        val c = client ?: return null
        return when (c.sendCustomCmd("belvidex_aiui_push", Caps().apply { write(file.name) }, file.readBytes())) {
            0 -> "OK"
            2 -> "PUSHED_OPEN_FAILED"
            else -> null
        }
    }

    /** Installs agent [agentId] from a package on the glasses; 0 when installed, else the code. */
    fun installAgent(agentId: String): Int = sendCustomCmd("belvidex_aiui_install", Caps().apply { write(agentId) }) ?: -1

    /** Starts agent [agentId] on the glasses; 0 when started, else the code. */
    fun startAgent(agentId: String): Int = sendCustomCmd("belvidex_aiui_start", Caps().apply { write(agentId) }) ?: -1

    /**
     * Sends Wi-Fi credentials to the link app, which joins the network; its
     * `Wifi_Connect_Status` answer goes to [callback] (connected, message).
     */
    fun sendWifiConfig(ssid: String, password: String, callback: ((Boolean, String) -> Unit)?) {
        hub.onWifiConnectStatus = { raw ->
            hub.onWifiConnectStatus = null
            val status = runCatching { JSONObject(raw) }.getOrNull()
            val ok = status?.optString("status") == "connected"
            callback?.invoke(ok, status?.optString("message") ?: raw)
        }
        val code = sendCustomCmd("Wifi_Connect", Caps().apply { write(ssid); write(password) })
        if (code != 0) {
            hub.onWifiConnectStatus = null
            callback?.invoke(false, "send failed: $code")
        }
    }

    // ── knowledge base ───────────────────────────────────────────────────────────

    /** The chat's cloud endpoint as the user saved it (`chat_prefs`), which the knowledge base's embeddings reuse. */
    val llmConfig = LlmEndpointConfig()

    inner class LlmEndpointConfig {
        fun current(): LlmEndpoint = LlmEndpoint(chatPrefs().getString("ai_base_url", "").orEmpty(), chatPrefs().getString("ai_api_key", "").orEmpty())
    }

    /** An OpenAI-style endpoint: its base URL and API key. */
    class LlmEndpoint(val baseUrl: String, val apiKey: String)

    // ── glasses app operations (joining pass, j1) ────────────────────────────────────────────

    /** True while a link operation (photo, Wi-Fi setup, an app operation) runs. */
    var operationBusy by mutableStateOf(false)
        private set

    /** A link operation's busy flag and its status line for the user, as the operations report them. */
    @JvmField val onBusyChanged: (Boolean) -> Unit = { operationBusy = it }
    @JvmField val onStatus: (String) -> Unit = { showMessage(it) }

    /** Runs operations on a glasses app over a client of their own ([AiConversationHolder]). */
    @JvmField val connector = app.chat.AiConversationHolder(this)
    val appLauncher: app.chat.AiConversationHolder get() = connector

    companion object {
        const val TAG = "CxrLHiQualerixSession"
        private const val KEY_AUTO_CONNECT = "auto_connect"
        const val AUTH_REQUEST = 0x6378
        private const val KEY_TOKEN = "auth_token"
        private const val PROBE_STALE_MS = 90_000L

        @JvmField
        val PERMISSIONS = arrayOf(GlassPermission.CAMERA, GlassPermission.MICROPHONE, GlassPermission.MEDIA, GlassPermission.DEVICE_MANAGE)

        /** Sends [caps] as custom command [name] on [link]; the companion's code, null on error. */
        @JvmStatic
        fun sendCaps(link: CXRLink, name: String, caps: Caps): Int? = link.sendCustomCmd(name, caps)

        /**
         * Before a push to the HUD: when the link is down it is bound again, and when the link
         * app has not said hello it is started. True when a start was asked (the caller waits and
         * looks again).
         */
        @JvmStatic
        fun ensureGlassesLinkRunning(context: Context): Boolean {
            val app = context.applicationContext as? com.belvidex.phone.app.LabApplication ?: return false
            if (!app.hasCxrL()) return false
            val link = app.cxrL
            if (!link.isConnected() && !link.reconnect()) return false
            if (AppSupport.hasCapabilities) return false
            link.startApp(link.linkPackage, null, null)
            return true
        }

        /** Runs one switch push ([ConfigCallback]) and waits for its answer. */
        @JvmStatic
        fun syncDialog(owner: CxrLink, push: ConfigCallback): Boolean {
            var ok = false
            push.invoke({ result: Boolean -> ok = result })
            return ok
        }

        private fun bundledLinkPackage(context: Context): String {
            val temp = File(context.cacheDir, "QualerixLink.package-probe.apk")
            context.assets.open("QualerixLink.apk").use { input -> temp.outputStream().use { input.copyTo(it) } }
            val info = context.packageManager.getPackageArchiveInfo(temp.absolutePath, 0)
            temp.delete()
            return info?.packageName ?: error("bundled link app has no package name")
        }

    }
}

/** Empty [ICXRLinkCbk], overridden where a callback matters. */
open class LinkCallbackAdapter : ICXRLinkCbk {
    override fun onCXRLConnected(isConnected: Boolean) {}
    override fun onGlassAiAssistStart() {}
    override fun onGlassAiAssistStop() {}
    override fun onGlassAiInterrupt(hasStartRecord: Boolean) {}
    override fun onGlassDeviceInfo(glassInfo: GlassInfo) {}
    override fun onGlassLauncherResume() {}
    override fun onGlassWearingStatus(normal: Boolean) {}
    override fun onGlassBtConnected(connected: Boolean) {}
}
