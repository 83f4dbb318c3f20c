// Stand-in for the smart glasses and their phone-side companion app, which can't be had here. The
// companion: its package, its authorization (provider and Allow/Deny screen) and the media-stream
// service the link SDK binds (CompanionService). Behind it a model of the glasses with their own
// state: installed apps (read from each uploaded APK with `aapt dump badging`), the app in front,
// Wi-Fi settings and the networks in reach, what the camera sees. The link app, when it runs,
// behaves as the real one does towards the phone: says hello and reports its Wi-Fi address, answers
// pings, joins only a network whose password matches, relays the phone's replies, keeps AIUI
// agents (packages pushed, or installed from the files its web server took, [AixWebServer]), keeps
// the HUD the phone sets (scene, its images, hidden, live data values). Glasses-side
// input (speech, the photo button, tool confirmations, relay requests) comes from [command], which
// the host's `glasses` command and a line control on 127.0.0.1 both feed (README).
package standin.glasses

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.qualerix.cxr.Caps
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipInputStream

object Glasses {
    const val COMPANION = "com.qualerix.sprite.aiapp"
    const val SERVICE_ACTION = "com.qualerix.sprite.aiapp.externalapp.MEDIA_STREAM_SERVICE"
    const val AUTH_ACTIVITY = "com.qualerix.sprite.aiapp.externalapp.auth.AuthorizationActivity"
    const val AUTH_AUTHORITY = "com.qualerix.sprite.aiapp.cxrl.provider"
    private const val TAG = "GlassesStandIn"

    class App(val pkg: String, val versionCode: Int, val versionName: String, val label: String)

    // companion state
    @Volatile var companionInstalled = false
    /** Tokens issued: token → the app it was issued to. */
    val tokens = HashMap<String, String>()
    /** Apps the user allowed: package → its token. */
    val allowed = HashMap<String, String>()

    // glasses state
    @Volatile var btConnected = true
    val installed = LinkedHashMap<String, App>()
    @Volatile var running: String? = null
    /** Networks in the glasses' reach: SSID → password. */
    val networks = LinkedHashMap<String, String>()
    @Volatile var wifiSsid: String? = null
    /** Switches and settings the phone pushed (belvidex_config). */
    val settings = LinkedHashMap<String, String>()
    @Volatile var scene = "nothing in view"
    val deviceId = 4_207_001L

    /** Files the glasses' web server took (path on the glasses → bytes). */
    val files = LinkedHashMap<String, ByteArray>()
    /** AIUI agents installed: id → package. */
    val agents = LinkedHashMap<String, ByteArray>()
    @Volatile var agentRunning: String? = null
    @Volatile var webServerOn = false
    /** The glasses' storage that their ADB daemon serves as `/sdcard` (set by the host). */
    @Volatile var storage: java.io.File? = null
    /** When the camera began recording (0: it is not recording). */
    @Volatile var recordingSince = 0L

    /** The HUD as the phone set it: the scene shown (empty: none), its images (name → base64), hidden, data values. */
    @Volatile var hudScene = ""
    val hudImages = LinkedHashMap<String, String>()
    @Volatile var hudHidden = false
    val hudData = LinkedHashMap<String, String>()

    /** What the phone sent the glasses, one line each ("cmd field|field"). */
    val received = CopyOnWriteArrayList<String>()
    /** Lines the glasses show their user or the line control prints (replies, relay data). */
    val output = CopyOnWriteArrayList<String>()

    val bindings = CopyOnWriteArrayList<CompanionService>()
    private val main by lazy { Handler(Looper.getMainLooper()) }

    /** The link app: the package of the APK the phone app bundles (target/assets/QualerixLink.apk). */
    val linkPackage: String by lazy { badging(File(System.getProperty("glasses.linkApk", "target/assets/QualerixLink.apk")))!!.pkg }

    /** Fresh glasses and companion for a run: the companion installed in [context]'s package manager, its provider registered. */
    fun install(context: Context) {
        companionInstalled = true
        tokens.clear(); allowed.clear(); installed.clear(); networks.clear(); settings.clear()
        received.clear(); output.clear(); bindings.clear(); files.clear(); agents.clear()
        hudScene = ""; hudImages.clear(); hudHidden = false; hudData.clear()
        running = null; wifiSsid = null; agentRunning = null; webServerOn = false; btConnected = true; scene = "nothing in view"
        val info = PackageInfo().apply {
            packageName = COMPANION
            @Suppress("DEPRECATION")
            versionCode = 10110000
            longVersionCode = 10110000
            versionName = "1.9.0"
            applicationInfo = ApplicationInfo().apply { packageName = COMPANION }
        }
        shadowOf(context.packageManager).installPackage(info)
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(COMPANION, AUTH_ACTIVITY))
        ShadowContentResolver.registerProviderInternal(AUTH_AUTHORITY, CompanionAuthProvider())
        GlassesBluetooth.pair(context)
        LineControl.start()
    }

    // ── companion authorization ─────────────────────────────────────────────────────────────

    fun issueToken(appPackage: String): String =
        allowed.getOrPut(appPackage) { UUID.randomUUID().toString().also { tokens[it] = appPackage } }

    /**
     * The user's answer on the authorization screen [activity] opened: Allow issues a token for
     * the app, Deny refuses. False when no authorization screen is open.
     */
    fun answerAuthorization(activity: Activity, allow: Boolean): Boolean {
        val shadow = shadowOf(activity)
        val request = generateSequence { shadow.nextStartedActivityForResult }
            .firstOrNull { it.intent.component?.packageName == COMPANION } ?: return false
        val data = Intent()
        if (allow) data.putExtra("auth_result", 2001).putExtra("auth_token", issueToken(activity.packageName))
        else data.putExtra("auth_result", 2004)
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data)
        return true
    }

    // ── the glasses ─────────────────────────────────────────────────────────────────────────

    /** Reads an APK's package, version and label with `aapt dump badging`; null when it is no APK. */
    fun badging(apk: File): App? {
        val out = runCatching {
            val p = ProcessBuilder("aapt", "dump", "badging", apk.absolutePath).redirectErrorStream(true).start()
            p.inputStream.bufferedReader().readText().also { p.waitFor() }
        }.getOrNull() ?: return null
        val pkg = Regex("package: name='([^']+)'").find(out)?.groupValues?.get(1) ?: return null
        val code = Regex("versionCode='(\\d+)'").find(out)?.groupValues?.get(1)?.toInt() ?: 0
        val name = Regex("versionName='([^']*)'").find(out)?.groupValues?.get(1) ?: ""
        val label = Regex("application-label:'([^']*)'").find(out)?.groupValues?.get(1) ?: pkg
        return App(pkg, code, name, label)
    }

    fun isLinkApp(pkg: String?) = pkg != null && pkg == linkPackage

    /** The link app runs in front: it says hello and reports its address. */
    fun onAppOpened(pkg: String, activity: String?) {
        running = pkg
        bindings.forEach { it.appResumed(pkg, activity) }
        if (isLinkApp(pkg)) hello()
    }

    fun hello() {
        val caps = 0xfff
        toPhone("belvidex_hello", "2", caps.toString(), installed[linkPackage]?.versionName ?: "-", deviceId.toString())
        wifiSsid?.let { toPhone("belvidex_glasses_ip", "glasses_ip", "1", "127.0.0.1") }
    }

    /** A custom command from the phone; 0 when the link app took it, 1 when it isn't running. */
    fun fromPhone(cmd: String, data: ByteArray?, stream: ByteArray? = null): Int {
        val caps = data?.let { runCatching { Caps.fromBytes(it) }.getOrNull() }
        val fields = caps?.let { c -> (0 until c.size()).map { c.at(it).toString().trim('"') } } ?: emptyList()
        received += "$cmd ${fields.joinToString("|")}"
        // The glasses speak (and show) text sent for TTS whatever app is in front: the chat's replies.
        if (cmd == "tts_play") {
            output += "spoken: " + fields.getOrElse(2) { "" }
            return 0
        }
        if (!isLinkApp(running)) return 1
        aiui(cmd, fields, stream)?.let { return it }
        main.post {
            when (cmd) {
                "belvidex_ping" -> hello()
                "belvidex_config" -> if (fields.size >= 2) settings[fields[0]] = fields[1]
                "belvidex_ambient" -> if (fields.size >= 3) settings["ambient"] = fields[2]
                "belvidex_aiui" -> output += "aiui: " + fields.joinToString(" ")
                "belvidex_key_config" -> if (fields.size >= 6) {
                    settings["key_short"] = fields[2] + "/" + fields[3]
                    settings["key_long"] = fields[4] + "/" + fields[5]
                }
                "belvidex_proactive_push" -> output += "push: " + fields.getOrElse(2) { "" }
                "belvidex_hud_scene" -> hudScene = fields.getOrElse(2) { "" }
                "belvidex_hud_image" -> if (fields.size >= 4) hudImages[fields[2]] = fields[3]
                "belvidex_hud_hide" -> hudHidden = fields.getOrNull(2) == "1"
                "belvidex_hud_cache" -> hudImages.clear()
                "belvidex_hud_data" -> fields.chunked(2).filter { it.size == 2 }.forEach { hudData[it[0]] = it[1] }
                "belvidex_record_ctrl" -> record(fields.getOrElse(0) { "" })
                "Wifi_Connect" -> joinWifi(fields.getOrNull(0) ?: "", fields.getOrNull(1) ?: "")
                "Proxy" -> output += "relay: " + fields.drop(1).joinToString(" ") + (caps?.let { c ->
                    if (c.size() >= 3) " data=" + String(c.at(2).getBinary().data!!, Charsets.UTF_8) else ""
                } ?: "")
            }
        }
        return 0
    }

    /** AIUI commands, answered at once with the link app's code; null for other commands. */
    private fun aiui(cmd: String, fields: List<String>, stream: ByteArray?): Int? = when (cmd) {
        "belvidex_aiui_webserver" -> { webServerOn = true; 0 }
        // A pushed package is installed and opened; it opens when its app.json names a page.
        "belvidex_aiui_push" -> {
            val id = fields.getOrElse(0) { "" }.removeSuffix(".aix")
            agents[id] = stream ?: ByteArray(0)
            if (pages(stream) > 0) { agentRunning = id; 0 } else 2
        }
        "belvidex_aiui_install" -> files["/sdcard/Download/${fields.getOrElse(0) { "" }}.aix"]?.let { agents[fields[0]] = it; 0 } ?: 404
        "belvidex_aiui_start" -> if (fields.getOrElse(0) { "" } in agents) { agentRunning = fields[0]; 0 } else 404
        "belvidex_aiui_cmd" -> if (fields.getOrNull(0) == "close") { agentRunning = null; 0 } else 400
        else -> null
    }

    /** How many pages the package's app.json names (0 when it has none or is no package). */
    private fun pages(aix: ByteArray?): Int = runCatching {
        ZipInputStream(aix!!.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.first { it.name.removePrefix("package/") == "app.json" }
            JSONObject(zip.readBytes().toString(Charsets.UTF_8)).optJSONArray("pages")?.length() ?: 0
        }
    }.getOrDefault(0)

    /** The networks in the glasses' reach are in the phone's too: its Wi-Fi scan lists them. */
    private fun phoneScan() {
        val wifi = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.wifi.WifiManager::class.java)
        shadowOf(wifi).setScanResults(networks.keys.map { name ->
            @Suppress("DEPRECATION")
            android.net.wifi.ScanResult().apply { SSID = name; level = -50; capabilities = "[WPA2-PSK-CCMP][ESS]" }
        })
    }

    /** The link app joins [ssid] only when [password] is the network's own. */
    private fun joinWifi(ssid: String, password: String) {
        val status = when {
            ssid !in networks -> JSONObject().put("status", "failed").put("ssid", ssid).put("message", "network not found")
            networks[ssid] != password -> JSONObject().put("status", "failed").put("ssid", ssid).put("message", "wrong password")
            else -> {
                wifiSsid = ssid
                JSONObject().put("status", "connected").put("ssid", ssid).put("message", "connected to $ssid")
            }
        }
        toPhoneRaw("Wifi_Connect_Status", status.toString().toByteArray())
        if (wifiSsid == ssid) toPhone("belvidex_glasses_ip", "glasses_ip", "1", "127.0.0.1")
    }

    /**
     * The camera recording (`belvidex_record_ctrl` start, status, stop), answered with
     * `belvidex_record_result` after the link's round trip (half a second), as real glasses answer;
     * a stopped recording is an mp4 under `/sdcard/DCIM/LabRecord` whose content names what the
     * camera saw and for how long.
     */
    private fun record(action: String) {
        val now = System.currentTimeMillis()
        val since = recordingSince
        val (key, payload) = when (action) {
            "start" -> if (since > 0) "error" to JSONObject().put("error", "already_recording").toString()
                else { recordingSince = now; "started" to "{}" }
            "status" -> "status" to JSONObject().put("recording", since > 0).put("durationSec", if (since > 0) (now - since) / 1000.0 else 0.0).toString()
            "stop" -> if (since == 0L) "error" to JSONObject().put("error", "record_failed").toString() else {
                recordingSince = 0L
                val path = "/sdcard/DCIM/LabRecord/rec_$now.mp4"
                storage?.let { java.io.File(it, path.removePrefix("/sdcard/")) }?.apply {
                    parentFile.mkdirs()
                    writeBytes(byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + "camera: $scene, ${now - since} ms".toByteArray())
                }
                "stopped" to JSONObject().put("path", path).toString()
            }
            else -> "error" to JSONObject().put("error", "start_failed").put("message", "unknown action $action").toString()
        }
        main.postDelayed({ toPhone("belvidex_record_result", key, payload) }, 500)
    }

    /** A custom command from the link app to the phone ([fields] as Caps text). */
    fun toPhone(cmd: String, vararg fields: String) =
        toPhoneRaw(cmd, Caps().apply { fields.forEach { write(it) } }.serialize())

    fun toPhoneRaw(cmd: String, bytes: ByteArray) {
        main.post { bindings.forEach { it.customCommand(cmd, bytes) } }
    }

    /** A JPEG of [width]x[height] showing [scene]. */
    fun photo(width: Int, height: Int, quality: Int): ByteArray {
        val img = java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = java.awt.Color.WHITE
        g.fillRect(0, 0, width, height)
        g.color = java.awt.Color.BLACK
        g.font = java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, maxOf(12, height / 12))
        scene.split('\n').forEachIndexed { i, line -> g.drawString(line, width / 20, (i + 2) * height / 10) }
        g.dispose()
        val out = java.io.ByteArrayOutputStream()
        val writer = javax.imageio.ImageIO.getImageWritersByFormatName("jpg").next()
        val param = writer.defaultWriteParam.apply {
            compressionMode = javax.imageio.ImageWriteParam.MODE_EXPLICIT
            compressionQuality = quality.coerceIn(1, 100) / 100f
        }
        javax.imageio.ImageIO.createImageOutputStream(out).use { writer.output = it; writer.write(null, javax.imageio.IIOImage(img, null, null), param) }
        writer.dispose()
        return out.toByteArray()
    }

    // ── glasses-side input ──────────────────────────────────────────────────────────────────

    /**
     * One line of glasses-side input (README); [activity] answers the authorization screen.
     * Returns what the glasses or their companion show in reply.
     */
    fun command(line: String, activity: Activity?): String {
        val words = line.trim().split(Regex("\\s+"), limit = 2)
        val arg = words.getOrElse(1) { "" }
        return when (words[0]) {
            "allow", "deny" -> if (activity != null && answerAuthorization(activity, words[0] == "allow")) "authorization: ${words[0]}" else "no authorization screen open"
            "say" -> { toPhone("belvidex_ai_asr_poll", arg); "said: $arg" }
            "photo" -> { toPhone("belvidex_photo_ask"); "photo button pressed" }
            "see" -> { scene = arg.replace("\\n", "\n"); "camera sees: $arg" }
            "confirm" -> arg.split(" ").let { toPhone("belvidex_tool_confirm_result", it[0], it.getOrElse(1) { "no" }); "confirm ${it[0]}: ${it.getOrElse(1) { "no" }}" }
            "wifi" -> arg.split(" ", limit = 2).let { networks[it[0]] = it.getOrElse(1) { "" }; phoneScan(); "network in reach: ${it[0]}" }
            "proxy" -> proxy(arg)
            "key" -> pressKey(if (arg == "long") "key_long" else "key_short")
            "partial" -> { toPhone("belvidex_asr_partial", arg); "partial: $arg" }
            "ambient" -> if (settings["ambient"] != "start") "ambient: not listening" else {
                toPhone("belvidex_ambient_frame", JSONObject().put("final", true).put("content", arg).put("number", ambientSeq++).toString())
                "ambient heard: $arg"
            }
            "tool" -> arg.split(" ", limit = 2).let {
                val call = JSONObject().put("cbId", "c${received.size}").put("name", it[0]).put("args", it.getOrElse(1) { "{}" })
                toPhone("belvidex_aiui_tool", call.toString())
                "tool call: $call"
            }
            "imu" -> { toPhoneRaw("belvidex_imu", imuFrame(arg)); "head: $arg" }
            "state" -> state()
            else -> "glasses commands: allow, deny, say <text>, photo, see <text>, confirm <id> yes|no, wifi <ssid> <password>, key short|long, partial <text>, ambient <text>, tool <name> <json>, imu nod|shake|still, proxy connect|send|close ..., state"
        }
    }

    private var ambientSeq = 0

    /**
     * One second of the head's motion as the link app reports it (belvidex_imu: imu_data, 1,
     * count, then per sample time, accel x/y/z, gyro x/y/z in rad/s, quaternion w/x/y/z): a nod
     * turns about x, a shake about y, both swinging to 1.2 rad/s; still is at rest.
     */
    private fun imuFrame(motion: String): ByteArray {
        val n = 25
        val now = System.currentTimeMillis() - 1000
        val caps = Caps().apply { write("imu_data"); write("1"); write(n.toString()) }
        for (i in 0 until n) {
            val swing = (1.2 * Math.sin(i * 2 * Math.PI / n)).toFloat()
            val gx = if (motion == "nod") swing else 0f
            val gy = if (motion == "shake") swing else 0f
            listOf(now + i * 40L, 0f, 0f, 9.8f, gx, gy, 0f, 1f, 0f, 0f, 0f).forEach { caps.write(it.toString()) }
        }
        return caps.serialize()
    }

    /** The key press the link app mapped ([mapping] key_short / key_long) opens its app, if installed. */
    private fun pressKey(mapping: String): String {
        val target = settings[mapping] ?: return "key: nothing mapped"
        val pkg = target.substringBefore('/')
        if (pkg !in installed) return "key: $pkg is not installed"
        onAppOpened(pkg, target.substringAfter('/'))
        return "key opened $target"
    }

    private fun proxy(arg: String): String {
        val p = arg.split(" ", limit = 4)
        val sid = p.getOrElse(1) { "s1" }
        val packet = JSONObject().put("packetType", if (p[0] == "close") "disconnect" else if (p[0] == "send") "sendData" else "connect").put("sessionId", sid)
        if (p[0] == "connect") packet.put("host", p.getOrElse(2) { "127.0.0.1" }).put("port", p.getOrElse(3) { "0" }.toInt())
        val header = JSONObject().put("type", "tcp").put("fromScene", "glasses").put("requestId", "r${received.size + output.size}").put("packetData", packet)
        val caps = Caps().apply {
            write("Proxy_NetRequest")
            write(header.toString())
            if (p[0] == "send") write(p.drop(2).joinToString(" ").toByteArray())
        }
        toPhoneRaw("Proxy", caps.serialize())
        return "relay ${p[0]} $sid"
    }

    fun state(): String = buildString {
        append("installed: ").append(installed.values.joinToString { "${it.pkg} ${it.versionName}" }.ifEmpty { "-" })
        append("\nrunning: ").append(running ?: "-")
        append("\nwifi: ").append(wifiSsid ?: "-").append(" in reach: ").append(networks.keys.joinToString().ifEmpty { "-" })
        append("\nagents: ").append(agents.keys.joinToString().ifEmpty { "-" }).append(" running: ").append(agentRunning ?: "-")
        append("\nfiles: ").append(files.keys.joinToString().ifEmpty { "-" })
        append("\nsettings: ").append(settings.entries.joinToString { "${it.key}=${it.value}" }.ifEmpty { "-" })
        append("\nhud: ").append(if (hudHidden) "hidden " else "").append(hudScene.ifEmpty { "-" }.take(80))
            .append(" images: ").append(hudImages.keys.joinToString().ifEmpty { "-" }).append(" data: ").append(hudData.entries.joinToString { "${it.key}=${it.value}" }.ifEmpty { "-" })
        append("\nreceived: ").append(received.joinToString("; ").ifEmpty { "-" })
        if (output.isNotEmpty()) append("\nshown: ").append(output.joinToString("; "))
    }

    internal fun log(msg: String) = Log.i(TAG, msg)
}
