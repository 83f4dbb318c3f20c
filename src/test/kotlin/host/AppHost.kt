package host

import standin.termux.Termux
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.activity.compose.scenes
import androidx.activity.compose.setContent
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.brew.SourceOptions
import org.jetbrains.skia.EncodedImageFormat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import llm.LlmStub
import app.agent.LocalOllamaService
import app.model.ModelCatalog
import app.store.ChatStore
import app.store.VoiceCatalog
import app.host.AppSupport
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSettings
import java.time.Duration
import app.settings.KEY_REGISTRY_URL
import app.settings.SUBMIT_PREFS

/**
 * The app's host: starts the Application and the launcher Activity under Robolectric and lets a
 * user operate the screen with text commands (see the README), printing the screen's texts after
 * each one. Tests use the same calls.
 */
object Host {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val services = ArrayList<org.robolectric.android.controller.ServiceController<android.app.Service>>()

    /**
     * Stand-ins for other apps (the package installer, ...), by name: each answers the Intents to
     * other apps it handles (true); after one answered, the app comes back to the front.
     */
    val otherApps = LinkedHashMap<String, (Intent) -> Boolean>()

    /** The LLM stand-in (agent core); it serves target/llm-files under /files. */
    val llm: LlmStub by lazy { LlmStub(File("target/llm-files").apply { mkdirs() }).start() }

    val activity: Activity get() = stack.last().get()

    /** Starts the app the way the launcher does. */
    fun launch(): Activity {
        stack.clear()
        services.clear()
        val app = RuntimeEnvironment.getApplication()
        // stand-ins: store, startup
        val store = storeserver.StoreServer.start(File("target/store-site")).apply { holdDownloads = false }
        app.getSharedPreferences(SourceOptions.PREFS, 0).edit().putString(SourceOptions.KEY_INDEX_BASE, store.baseUrl).commit()
        otherApps["installer"] = { intent -> standin.installer.PackageInstaller.handle(app, intent).also { if (it) println("[installer] " + standin.installer.PackageInstaller.last) } }
        // stand-ins: glasses link
        standin.glasses.Glasses.install(app)
        // stand-ins: ADB tools, file manager
        AdbdStandIn.start(app)
        // stand-ins: agent core
        app.getSharedPreferences("chat_prefs", 0).edit().putString("ai_base_url", llm.baseUrl).putString("ai_model", llm.models[0])
            .putString("ai_api_key", "stub-key").apply()
        app.getSharedPreferences("agent_tools", 0).edit().putString("search_url", llm.root + "/search").apply()
        ShadowSettings.setCanDrawOverlays(true)
        val camera = app.getSystemService(CameraManager::class.java)
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics()
            .also { shadowOf(it).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true) })
        // stand-ins: glasses apps, HUD
        // stand-ins: HUD themes, proactive
        BriefingStandIn.start()
        otherApps["notification access"] = { intent -> intent.action == android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS && BriefingStandIn.notificationAccess(app, true).isNotEmpty() }
        // stand-ins: mirror
        MirrorStandIn.start(app)
        // stand-ins: knowledge base, memory, skills
        val skills = skillssite.SkillsSite.serve(store)
        app.getSharedPreferences("ai_skill_prefs", 0).edit().putString("skill_upstream_aiui_1", skills + "mirror-cdn/")
            .putString("skill_upstream_aiui_2", skills + "aiui-dev/").putString("skill_upstream_hud", skills + "hud-design/SKILL.md").apply()
        // stand-ins: MCP
        McpStandIn.start()
        otherApps["browser"] = { intent -> McpStandIn.browse(app, intent) }
        // stand-ins: models, local model, voice
        ModelCatalog.fallbackEndpoint = llm.baseUrl
        LocalOllamaService.baseUrl = llm.root + "/ollama"
        LocalOllamaService.runtimeUrl = llm.root + "/ollama/runtime.tgz"
        VoiceCatalog.endpoint = llm.root + "/api/voicehc"
        standin.termux.Termux.env["OLLAMA_STANDIN"] = llm.root + "/ollama"
        standin.termux.Termux.install(app, System.getProperty("termux.grant", "true").toBoolean())
        llm.ollama.reset()
        // The phone's storage: 32 GB of 64 GB free (blocks of ShadowStatFs.BLOCK_SIZE).
        org.robolectric.shadows.ShadowStatFs.registerStats(app.filesDir, 16_000_000, 8_000_000, 8_000_000)
        llm.onAudio = { link, ms -> org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
            org.robolectric.shadows.util.DataSource.toDataSource(link), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(ms.toInt(), 0)) }
        // stand-ins: AIUI, browser
        app.getSharedPreferences("aiui_prefs", 0).edit().putInt("glasses_web_port", standin.glasses.AixWebServer.start()).commit()
        val sensors = shadowOf(app.getSystemService(android.hardware.SensorManager::class.java))
        for (type in intArrayOf(android.hardware.Sensor.TYPE_GYROSCOPE, android.hardware.Sensor.TYPE_ACCELEROMETER, android.hardware.Sensor.TYPE_ROTATION_VECTOR, android.hardware.Sensor.TYPE_MAGNETIC_FIELD)) {
            sensors.addSensor(org.robolectric.shadows.ShadowSensor.newInstance(type))
        }
        // stand-ins: HID
        HidHost.setUp(app)
        // stand-ins: settings, Linux environment
        standin.linuxenv.LinuxEnvStandIn.start(app)
        val registry = standin.registry.RegistryStandIn.start(store, File("target/store-site/apps.v1.json").readText())
        app.getSharedPreferences(SUBMIT_PREFS, 0).edit().putString(KEY_REGISTRY_URL, registry).apply()
        // A new process: the chat's drawer and terminal mode (ChatStore's own states) start closed.
        ChatStore.restoreRequested.value = false
        ChatStore.terminalMode.value = false
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent)
        settle()
        return activity
    }

    /**
     * Starts the app as a user who finished the setup guide (host app, index source, authorized
     * with a token the glasses issued, permissions granted, link app on the glasses) and waits for the shell's home: the offered
     * update skipped and the store refresh's result closed (with [skipUpdate], else both left open).
     */
    fun launchShell(skipUpdate: Boolean = true): Activity {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("brew_main", 0).edit().putString("host_app", "assistant").putBoolean("mirror_source_selected", true)
            .putBoolean("authorized", true).putString("link_installed", "true").commit()
        shadowOf(app).grantPermissions(*com.belvidex.phone.app.MainActivity.GUIDE_PERMISSIONS)
        launch()
        // The glasses are set up fresh by launch(): the token is issued by these, and the link binds with it, as at the app's start.
        app.getSharedPreferences("cxr_link", 0).edit().putString("auth_token", standin.glasses.Glasses.issueToken(app.packageName)).commit()
        standin.glasses.Glasses.badging(File("target/assets/QualerixLink.apk"))!!.let { standin.glasses.Glasses.installed[it.pkg] = it }
        val link = (app as com.belvidex.phone.app.LabApplication).cxrL
        link.reconnect()
        // The link app runs on the glasses, as after the guide: the app's probe would start it only 8 s after the bind
        // (commands sent before reach no app), so it is started here as the probe does, and its hello awaited.
        waitFor { link.isReady() }
        link.startApp(link.linkPackage, null, null)
        waitFor { standin.glasses.Glasses.running == link.linkPackage && AppSupport.hasCapabilities }
        // The chat's saved sessions are loaded before the user acts (ChatStore.bootstrap's read on
        // the store's thread, then the main thread), as a user's first tap comes after the start.
        java.util.concurrent.CountDownLatch(1).also { done -> ChatStore.runInBackground("host") { done.countDown() } }
            .await(10, java.util.concurrent.TimeUnit.SECONDS)
        settle()
        for ((shown, close) in listOf("Update available" to { tap("Skip this version") }, "Store refreshed" to { back() })) {
            val end = System.currentTimeMillis() + 5000
            while (find(shown) == null && System.currentTimeMillis() < end) pause(50)
            if (skipUpdate && find(shown) != null) close()
        }
        return activity
    }

    /** Shows [content] in an Activity of its own on top (a page whose screen is not built yet). */
    fun show(content: @androidx.compose.runtime.Composable () -> Unit): Activity {
        val controller = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        controller.get().setContent(content)
        stack.add(controller)
        settle()
        return activity
    }

    private fun start(intent: Intent) {
        val name = intent.component!!.className
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    /** Runs posted work, follows started and finished Activities, recomposes. */
    fun settle() {
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            val app = RuntimeEnvironment.getApplication()
            while (true) {
                val next = shadowOf(app).nextStartedActivity ?: break
                val resolved = next.component ?: app.packageManager.resolveActivity(next, 0)?.activityInfo
                    ?.let { android.content.ComponentName(it.packageName, it.name) }
                if (resolved != null && resolved.packageName == app.packageName) {
                    start(Intent(next).setComponent(resolved))
                } else {
                    println("[intent to another app] $next ${next.dataString ?: ""}")
                    if (otherApps.values.any { it(next) }) stack.last().pause().resume()
                }
            }
            // The app's own services (mirror): started as the system would, destroyed once they stop themselves.
            // Termux's stand-in reads the same queue on its own thread: it is read under its lock, and its intents are left to it.
            while (true) {
                val next = synchronized(Termux) {
                    shadowOf(app).nextStartedService?.also { if (it.component?.packageName == Termux.PACKAGE) app.startService(it) }
                } ?: break
                if (next.component?.packageName == Termux.PACKAGE) break
                val name = next.component?.takeIf { it.packageName == app.packageName }?.className ?: continue
                @Suppress("UNCHECKED_CAST")
                services.add(Robolectric.buildService(Class.forName(name) as Class<android.app.Service>, next).create().startCommand(0, services.size + 1))
            }
            services.removeAll { controller -> shadowOf(controller.get()).isStoppedBySelf.also { if (it) controller.destroy() } }
            while (stack.size > 1 && activity.isFinishing) {
                stack.removeAt(stack.size - 1).pause().stop().destroy()
                stack.last().resume()
            }
            // State written outside a composition (coroutines, callbacks) reaches it once applied.
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            scene()?.render(System.nanoTime())?.close()
        }
    }

    fun scene(): ImageComposeScene? = scenes[activity]

    fun nodes(): List<SemanticsNode> =
        scene()?.semanticsOwners?.flatMap { it.getAllSemanticsNodes(mergingEnabled = false) } ?: emptyList()

    private fun labels(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** The texts of the screen, less those of pages beside the one shown. */
    fun texts(): List<String> {
        val width = scene()?.constraints?.maxWidth?.toFloat() ?: return emptyList()
        return nodes().filter { it.boundsInWindow.center.x in 0f..width }.flatMap(::labels).filter { it.isNotBlank() }
    }

    /**
     * The control showing [text] (else one whose text contains it), looked for in the topmost
     * window (an open dialog) first; pages beside the one shown (a pager's neighbours) are passed over.
     */
    fun find(text: String): SemanticsNode? {
        val width = scene()?.constraints?.maxWidth?.toFloat() ?: return null
        val windows = scene()!!.semanticsOwners.reversed().map { owner ->
            owner.getAllSemanticsNodes(mergingEnabled = false).filter { it.boundsInWindow.center.x in 0f..width }
        }
        return windows.firstNotNullOfOrNull { nodes -> nodes.firstOrNull { n -> labels(n).any { it.trim() == text } } }
            ?: windows.firstNotNullOfOrNull { nodes -> nodes.firstOrNull { n -> labels(n).any { it.contains(text) } } }
    }

    /**
     * Whether [node], or the node whose action ([action]) a tap, toggle or long press of it would
     * run, is disabled: a finger on it does nothing, and the host says so.
     */
    internal fun disabled(text: String, node: SemanticsNode, action: SemanticsNode?): Boolean =
        (SemanticsProperties.Disabled in node.config || action?.config?.contains(SemanticsProperties.Disabled) == true)
            .also { if (it) println("[disabled] \"$text\"") }

    /**
     * Taps the control showing [text]: its click action, as an accessibility tap does (a pointer
     * tap right after a dialog closed can reach the scene before it left); a press and release
     * where it has none. A disabled control is not tapped.
     */
    fun tap(text: String) {
        val node = reveal(text) ?: error("nothing on the screen shows \"$text\"")
        val clickable = generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick)?.action != null }
        if (disabled(text, node, clickable)) return
        val click = clickable?.config?.get(SemanticsActions.OnClick)?.action
        if (click != null) click() else {
            val c: Offset = node.boundsInWindow.center
            scene()!!.sendPointerEvent(PointerEventType.Press, c)
            scene()!!.sendPointerEvent(PointerEventType.Release, c)
        }
        settle()
        awaitAnimations()
    }

    /** Lets running animations (a page sliding in) end, for up to a second, as a user waits for the screen to settle. */
    private fun awaitAnimations() {
        val end = System.currentTimeMillis() + 1000
        while (scene()?.hasInvalidations() == true && System.currentTimeMillis() < end) {
            Thread.sleep(16)
            settle()
        }
    }

    /** Finds the text, scrolling the screen's scrollable containers to bring it into view. */
    fun reveal(text: String): SemanticsNode? {
        val height = scene()?.constraints?.maxHeight?.toFloat() ?: return null
        repeat(40) {
            val node = find(text)
            val y = node?.boundsInWindow?.center?.y
            if (node != null && y!! in 0f..height) return node
            val scroller = generateSequence(node) { it.parent }.firstOrNull { SemanticsActions.ScrollBy in it.config }
                ?: scene()!!.semanticsOwners.reversed().firstNotNullOfOrNull { owner -> owner.getAllSemanticsNodes(mergingEnabled = false).firstOrNull { SemanticsActions.ScrollBy in it.config } }
                ?: return node
            val dy = if (y != null) y - height / 2 else height / 2
            scroller.config[SemanticsActions.ScrollBy].action?.invoke(0f, dy)
            settle()
        }
        return find(text)
    }

    /**
     * Types [text] at the end of the focused text field (else the topmost one). It adds to the
     * field's own text (its input text), not to what the field shows: a password field shows a mask.
     */
    fun type(text: String) {
        val field = nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true && SemanticsActions.SetText in it.config }
            ?: scene()?.semanticsOwners?.reversed()?.firstNotNullOfOrNull { owner ->
                owner.getAllSemanticsNodes(mergingEnabled = false).firstOrNull { SemanticsActions.SetText in it.config }
            }
            ?: error("no text field on the screen")
        val old = (field.config.getOrNull(SemanticsProperties.InputText) ?: field.config.getOrNull(SemanticsProperties.EditableText))?.text ?: ""
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(old + text))
        settle()
    }

    /**
     * Long-presses the control showing [text] (its long-click action, as an accessibility long
     * press does). A disabled control is not pressed.
     */
    fun hold(text: String) {
        reveal(text) ?: error("nothing on the screen shows \"$text\"")
        fun longClickable(n: SemanticsNode) = generateSequence(n) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnLongClick)?.action != null }
        val shown = nodes().filter { n -> labels(n).any { it.trim() == text } }.ifEmpty { nodes().filter { n -> labels(n).any { it.contains(text) } } }
        val node = shown.firstOrNull { longClickable(it) != null } ?: error("nothing showing \"$text\" takes a long press")
        val target = longClickable(node)!!
        if (disabled(text, node, target)) return
        target.config[SemanticsActions.OnLongClick].action!!()
        settle()
        awaitAnimations()
    }

    /** The keyboard's action key (Send, Done, ...) on the focused text field. */
    fun enter() {
        val field = nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true && SemanticsActions.OnImeAction in it.config }
            ?: nodes().firstOrNull { SemanticsActions.OnImeAction in it.config } ?: error("no text field on the screen")
        field.config[SemanticsActions.OnImeAction].action?.invoke()
        settle()
    }

    fun back() {
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        settle()
        awaitAnimations()
    }

    /** Recreates the front Activity, as a rotation does. */
    fun recreate() {
        stack.last().recreate()
        settle()
    }

    /** Lets the app run until [done] holds, for up to [ms]; whether it came to hold. */
    fun waitFor(ms: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            pause(50)
        }
        return true
    }

    fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(minOf(50L, ms))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            settle()
        }
    }

    fun shot(file: String) {
        val image = scene()!!.render(System.nanoTime())
        File(file).apply { parentFile?.mkdirs() }.writeBytes(image.encodeToData(EncodedImageFormat.PNG)!!.bytes)
    }

    /** Runs one command line; returns false on "quit". */
    fun command(line: String): Boolean {
        val verb = line.substringBefore(' ').trim()
        val arg = line.substringAfter(' ', "").trim()
        when (verb) {
            "tap" -> tap(arg)
            "type" -> type(arg)
            "back" -> back()
            "wait" -> pause(arg.toLong())
            "shot" -> shot(arg)
            "texts", "" -> {}
            "quit" -> return false
            "glasses" -> println("[glasses] " + standin.glasses.Glasses.command(arg, activity)).also { settle() }
            "pick" -> { AdbdStandIn.pick(activity, arg); settle() }
            "hold" -> hold(arg)
            "enter" -> enter()
            "calendar" -> println("[calendar] " + BriefingStandIn.calendar(arg))
            "notify" -> println("[notification] " + BriefingStandIn.notify(RuntimeEnvironment.getApplication(), arg)).also { if (arg.startsWith("access ")) stack.last().pause().resume(); settle() }
            "oauth" -> println("[oauth] " + McpStandIn.command(arg))
            "downloads" -> storeserver.StoreServer.start(File("target/store-site")).holdDownloads = arg == "hold"
            "toggle" -> McpStandIn.toggle(arg)
            "page" -> println("[page] " + AiuiPage.call(arg))
            else -> println("unknown command: $line")
        }
        return true
    }
}

/** Runs the host on the commands in the file named by -Dcommands, else on standard input. */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun run() {
        Host.launch()
        println("[screen] " + Host.texts().joinToString(" | "))
        val input = System.getProperty("commands")?.takeIf { it.isNotBlank() }?.let { File(it).bufferedReader() } ?: System.`in`.bufferedReader()
        for (raw in input.lineSequence()) {
            val line = raw.trim()
            if (line.startsWith("#")) continue
            println("> $line")
            // What the app did on its own threads while the host waited for this line reaches the screen first.
            Host.settle()
            val more = try {
                Host.command(line)
            } catch (e: Exception) {
                println("[error] ${e.message}")
                true
            }
            println("[screen] " + Host.texts().joinToString(" | "))
            if (!more) break
        }
    }
}
