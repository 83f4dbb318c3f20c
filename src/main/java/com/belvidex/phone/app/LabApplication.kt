package com.belvidex.phone.app

import android.app.Application
import app.brew.SourceOptions
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.glasses2.CxrLink
import app.mirror.CrashHandler
import app.startup.WifiRouteCallback
import app.tunnel.RouteManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.launch
import app.actions.GoalTool
import app.agent.AgentSession
import app.agent.PhoneToolConfirmer
import app.agent.PhoneTools
import app.agent.ToolDispatcher
import app.ffmpeg.AdbEndpoint
import app.ffmpeg.CxrSession
import app.timer.TimerScheduler
import com.qualerix.cxr.Caps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Context
import app.chat.AiConversationService
import app.store.ChatMessage
import app.store.ChatStore

/**
 * The app's Application: the hub that the rest of the code reaches through [getInstance] or the
 * application context.
 */
class LabApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // start: the language chosen in Settings (MainActionLambda 6 stores it)
        app.host.BelviDexUtils.getAppLocale()?.let(app.host.BelviDexUtils::setAppLocale)
        // start: store, startup
        SourceOptions.selectedIndex(this)
        // start: glasses link
        cxrL = CxrLink(this)
        routeManager = RouteManager(this)
        getSystemService(ConnectivityManager::class.java)?.registerNetworkCallback(
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
            WifiRouteCallback(this),
        )
        if (cxrL.autoConnect()) cxrL.reconnect()
        // start: ADB tools, file manager
        timerScheduler.load()
        // start: agent core
        AgentSession.appContext = this
        PhoneToolConfirmer.appContext = this
        ToolDispatcher.register(PhoneTools)
        ToolDispatcher.register(GoalTool)
        ToolDispatcher.register(app.agent.AskUser)
        ToolDispatcher.register(app.actions.SubagentTools)
        ToolDispatcher.register(app.actions.GlassesRecordTool)
        ToolDispatcher.glassesOnline = { hasCxrL() && cxrL.isReady() }
        // The chat switches the agent to its current session when it loads one.
        AgentSession.bindSession("default")
        // start: chat
        ChatStore.bootstrap(this)
        cxrL.asr.onResult = { text -> cxrL.conversationService.dispatcher.post { cxrL.conversationService.handleGlassesAiAsrText(text) } }
        cxrL.asr.onAbort = { cxrL.conversationService.dispatcher.post { cxrL.conversationService.stop() } }
        // start: glasses apps, HUD
        app.glasses2.HudDataHub.context = this
        registerReceiver(app.glasses2.HudDataHub.batteryReceiver, android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED))
        app.glasses2.GlassesProcessBridge.appContext = this
        // start: HUD themes, proactive
        ToolDispatcher.register(app.actions.GlassHudToolProvider)
        app.glasses2.HudThemeScheduler.start(this)
        app.briefing.IdleGreeter.start(this)
        // The calendar's next event on the HUD every 10 minutes, and the active theme's scene back into HudDataHub.
        val main = android.os.Handler(mainLooper)
        val calendarRound = object : Runnable {
            override fun run() {
                kotlin.concurrent.thread(name = "hud-calendar", isDaemon = true) { app.briefing.CalendarRefreshTask(app.briefing.TimeFormatter.getInstance(this@LabApplication), System.currentTimeMillis()).run() }
                main.postDelayed(this, 10 * 60_000L)
            }
        }
        main.post(calendarRound)
        kotlin.concurrent.thread(name = "hud-theme-restore", isDaemon = true) { app.glasses2.BackgroundTask2(4).run() }
        // start: mirror
        // The crash logger before the process's own handler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(Thread.getDefaultUncaughtExceptionHandler()))
        // start: knowledge base, memory, skills
        ToolDispatcher.register(app.agent.KnowledgeTools)
        // start: MCP
        // Connects the enabled MCP servers, so the agent has their tools without the page.
        @Suppress("UNCHECKED_CAST", "OPT_IN_USAGE")
        kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO, block = app.store.InitCoroutine(this, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
        // start: models, local model, voice
        if (app.agent.LocalOllamaService.isLocalOllamaEnabled(this)) startOllamaKeepAlive()
        // start: AIUI, browser
        // start: HID
        hidManager = app.hid.BluetoothHidController(this)
        // start: settings, Linux environment
        app.settings.initSettings(this)
        ToolDispatcher.register(app.actions.ShellTools)
        ToolDispatcher.register(app.actions.BackgroundRunTools)
        ToolDispatcher.register(app.actions.FfmpegToolProvider)
    }

    // members: store, startup
    /** Whether the app is kept running for the glasses in the background (setting "keep_alive"). */
    var keepAliveEnabled: Boolean
        get() = getSharedPreferences("belvidex", MODE_PRIVATE).getBoolean("keep_alive", false)
        set(value) = getSharedPreferences("belvidex", MODE_PRIVATE).edit().putBoolean("keep_alive", value).apply()

    // members: glasses link
    /** The link to the glasses; [hasCxrL] tells whether it exists yet. */
    lateinit var cxrL: CxrLink

    fun hasCxrL(): Boolean = ::cxrL.isInitialized

    /** How tools reach the glasses' ports: Wi-Fi when it answers, else the Bluetooth tunnel. */
    lateinit var routeManager: RouteManager

    /** The glasses' Wi-Fi address as their link app last reported it (saved across starts). */
    val glassesIpState: MutableState<String> by lazy {
        mutableStateOf(getSharedPreferences("glasses_link", MODE_PRIVATE).getString("glasses_ip", "") ?: "")
    }
    val glassesIp: String get() = glassesIpState.value

    /** True once the link app reported the address in this run. */
    @Volatile var glassesIpConfirmed = false
        private set
    private val glassesIpWaiters = ArrayList<CompletableDeferred<String>>()

    fun setGlassesIp(ip: String) {
        getSharedPreferences("glasses_link", MODE_PRIVATE).edit().putString("glasses_ip", ip).apply()
        glassesIpState.value = ip
        glassesIpConfirmed = true
        synchronized(glassesIpWaiters) { glassesIpWaiters.toList().also { glassesIpWaiters.clear() } }.forEach { it.complete(ip) }
    }

    /** The glasses' address once reported in this run, waiting up to [timeoutMs]; else the saved one. */
    suspend fun awaitGlassesIp(timeoutMs: Long): String {
        if (glassesIpConfirmed) return glassesIp
        val waiter = CompletableDeferred<String>()
        synchronized(glassesIpWaiters) {
            if (glassesIpConfirmed) return glassesIp
            glassesIpWaiters.add(waiter)
        }
        try {
            return withTimeoutOrNull(timeoutMs) { waiter.await() } ?: glassesIp
        } finally {
            synchronized(glassesIpWaiters) { glassesIpWaiters.remove(waiter) }
        }
    }

    /** Binds the glasses' link again (chat's reconnect). */
    fun reconnectGlasses(): Boolean = cxrL.reconnect()

    // members: ADB tools, file manager
    private val adbPrefs get() = getSharedPreferences("belvidex", MODE_PRIVATE)

    /** The glasses' ADB host when no link tells their address (setting "adb_host", blank at first). */
    val adbHost: String get() = adbPrefs.getString("adb_host", "") ?: ""

    /** The glasses' ADB port (setting "adb_port"). */
    val adbPort: Int get() = adbPrefs.getInt("adb_port", 5555)

    /** The host the file manager opens (setting "file_manager_ip", blank until the user enters one). */
    var fileManagerIp: String
        get() = adbPrefs.getString("file_manager_ip", "") ?: ""
        set(value) = adbPrefs.edit().putString("file_manager_ip", value).apply()

    /** The shared ADB session to the glasses. */
    val adbSession by lazy { CxrSession(this) { adbHost.takeIf { it.isNotBlank() }?.let { AdbEndpoint(it, adbPort, false) } } }

    /** The timer tasks, run on the glasses through [adbSession]. */
    val timerScheduler by lazy { TimerScheduler(this) { adbSession.getAdbClient() } }

    // members: agent core

    // members: chat
    private val chatPrefs by lazy { getSharedPreferences("chat_prefs", MODE_PRIVATE) }

    /** Phone only: replies stay on the phone, also while the glasses are linked (the chat header's toggle). */
    var chatLocalOnlyEnabled: Boolean
        get() = chatPrefs.getBoolean(AiConversationService.KEY_LOCAL_ONLY, false)
        set(value) = chatPrefs.edit().putBoolean(AiConversationService.KEY_LOCAL_ONLY, value).apply()

    /** Think and tool cards shown open (chat settings). */
    var chatExpandTraceEnabled: Boolean
        get() = chatPrefs.getBoolean("chat_expand_trace", false)
        set(value) = chatPrefs.edit().putBoolean("chat_expand_trace", value).apply()

    /** The agent picked in the chat's toolbar; null for the built-in one. */
    var chatAgentName: String?
        get() = chatPrefs.getString("chat_agent", null)
        set(value) = chatPrefs.edit().putString("chat_agent", value).apply()

    /** A key kept from before providers: it becomes the cloud connection's key while that has none. */
    fun setDeepseekKey(key: String) {
        val cfg = cxrL.aiBridge.currentConfig()
        if (cfg == null || cfg.apiKey.isBlank()) cxrL.aiBridge.applyConfig((cfg ?: cxrL.aiBridge.defaultConfig()).copy(apiKey = key))
    }

    /** Stops the chat's running turn (the send button while a reply runs). */
    fun stopChat() = cxrL.conversationService.stop()

    /** Sends again the user message that [message] (a reply) answered; the new reply replaces it. */
    fun retryMessage(context: Context, message: ChatMessage) = cxrL.conversationService.retry(message)

    // members: glasses apps, HUD

    // members: HUD themes, proactive

    // members: mirror
    private val mirrorPrefs get() = getSharedPreferences("mirror", MODE_PRIVATE)

    /** Where the glasses' screen is mirrored from (the Screen mirror card's address); the ADB host when unset. */
    val screenMirrorIp: String get() = mirrorPrefs.getString("screen_mirror_ip", null) ?: adbHost

    fun setScreenMirrorIp(ip: String) = mirrorPrefs.edit().putString("screen_mirror_ip", ip.trim()).apply()

    /** The glasses' cast receiver that the phone's screen goes to (the Phone mirror card's address). */
    val phoneMirrorIp: String get() = mirrorPrefs.getString("phone_mirror_ip", null) ?: glassesIp

    fun setPhoneMirrorIp(ip: String) = mirrorPrefs.edit().putString("phone_mirror_ip", ip.trim()).apply()

    /** The receiver's port, as the card keeps it (text). */
    val phoneMirrorPort: String get() = mirrorPrefs.getString("phone_mirror_port", null) ?: ""

    fun setPhoneMirrorPort(port: String) = mirrorPrefs.edit().putString("phone_mirror_port", port.trim()).apply()

    /** Speaks [text] on the glasses (the link app's tts_play); false when the link app did not take it. */
    suspend fun sendToGlasses(text: String): Boolean = withContext(Dispatchers.IO) {
        val caps = Caps().apply { listOf("tts_play", "1", text).forEach { write(it) } }
        runCatching { cxrL.sendCustomCmd("tts_play", caps) == 0 }.getOrDefault(false)
    }

    // members: knowledge base, memory, skills

    // members: MCP

    // members: models, local model, voice
    private var ollamaKeepAlive: kotlinx.coroutines.Job? = null

    /** Keeps the local model server up while local mode is on ([app.agent.OllamaKeepAliveProbe]). */
    fun startOllamaKeepAlive() {
        if (ollamaKeepAlive?.isActive == true) return
        val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO)
        ollamaKeepAlive = scope.launch { app.agent.OllamaKeepAliveProbe(this@LabApplication)(this) }
    }

    /** Whether the chat sends images to the model (set by the image-capability probe and the settings). */
    var chatImageInputEnabled: Boolean
        get() = getSharedPreferences("chat_prefs", MODE_PRIVATE).getBoolean("image_input_enabled", false)
        set(value) = getSharedPreferences("chat_prefs", MODE_PRIVATE).edit().putBoolean("image_input_enabled", value).apply()

    // members: AIUI, browser
    /** The route to the glasses' web server for packages at [host] (its port is a setting). */
    suspend fun resolveTunnel(host: String): app.tunnel.ConnectResult =
        routeManager.connect(host, app.agent.AgentToolkit.webPort(this))

    // members: HID
    /** The phone as a Bluetooth HID gamepad, mouse and keyboard. */
    lateinit var hidManager: app.hid.BluetoothHidController

    // members: settings, Linux environment

    companion object {
        private lateinit var instance: LabApplication

        @JvmStatic
        fun getInstance(): LabApplication = instance

        // AIUI, browser: listeners of the events the AIUI host forwards (aiui.ActionDispatcher 3–7).
        @JvmStatic var onFlagChanged: (Boolean) -> Unit = {}
        @JvmStatic var onTextReceived: (String) -> Unit = {}
        @JvmStatic var onSwitchChanged: (Boolean) -> Unit = {}
        @JvmStatic var onConnectionStateChanged: (app.glasses2.ConnectionState) -> Unit = {}
        @JvmStatic var onAgentStep: (app.agent.AgentStep) -> Unit = {}
    }
}
