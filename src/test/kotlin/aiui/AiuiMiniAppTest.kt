package aiui

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.MotionEvent
import android.webkit.ConsoleMessage
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.test.platform.app.InstrumentationRegistry
import app.ffmpeg.BrowserChromeClient
import com.belvidex.phone.aiui.AiuiDemoActivity
import host.Host
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A mini-app run on the phone (AiuiDemoActivity), its page played through the bridge the page would call. */
@RunWith(RobolectricTestRunner::class)
class AiuiMiniAppTest {
    /** The agent "weather" with its package on the phone (as an import leaves it), named Weather. */
    private fun aix(): File {
        val context = RuntimeEnvironment.getApplication()
        val file = app.agent.AgentToolkit.aixFile(context, "weather")
        ZipOutputStream(file.outputStream()).use { zip ->
            fun put(name: String, bytes: ByteArray) { zip.putNextEntry(ZipEntry(name)); zip.write(bytes) }
            put("package/app.json", """{"pages":["pages/index/index","pages/more/more"]}""".toByteArray())
            put("package/app.js", "aiui.on('key', function (k) {})".toByteArray())
            put("package/pages/index/index.ink", "<view>sunny</view>".toByteArray())
            put("package/icon.png", byteArrayOf(1, 2, 3))
            put("package/movie.mp4", ByteArray(1_600_000))
            put("__MACOSX/._app.js", byteArrayOf(0))
        }
        app.agent.PurgeTargets.register(context, app.agent.AgentInfo("weather", "Weather", source = "uploaded"))
        return file
    }

    /** The mini-app screen as the session list's demo row opens it: chat → Sessions → Run Weather on the phone. */
    private fun open(): AiuiDemoActivity {
        aix()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        Host.launchShell()
        Host.tap("Chat")
        Host.tap("Sessions")
        Host.tap("Run Weather on the phone")
        Host.pause(300)
        return Host.activity as AiuiDemoActivity
    }

    private val webView get() = androidx.compose.ui.viewinterop.views.filterIsInstance<WebView>().last()
    private val bridge get() = shadowOf(webView).getJavascriptInterface(AiuiSession.NAME) as JsBridge
    private val lastScript get() = shadowOf(webView).lastEvaluatedJavascript

    /** The next script the app sends the page, running the main thread's tasks one at a time (a key's down, then its up). */
    private fun nextScript(): String {
        val before = lastScript
        repeat(100) { if (lastScript != before) return lastScript; shadowOf(Looper.getMainLooper()).runOneTask() }
        return lastScript
    }

    @Test
    fun demoRowRunsTheBundleOnThePhone() {
        open()
        assertTrue(Host.texts().contains("Weather"))
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("hostReady"))
        bridge.hostReady()
        Host.settle()
        val call = lastScript
        assertTrue(call.startsWith("window.__aiuiHost && window.__aiuiHost.load("))
        val bundle = JSONObject(call.removePrefix("window.__aiuiHost && window.__aiuiHost.load(").substringBeforeLast(", null)"))
        assertEquals("weather", bundle.getString("appId"))
        assertEquals("pages/index/index", bundle.getString("initialPage"))
        val files = bundle.getJSONObject("files")
        val bridgeJs = RuntimeEnvironment.getApplication().assets.open("ink/lab-page-bridge.js").bufferedReader().readText()
        assertEquals(bridgeJs + "\naiui.on('key', function (k) {})", files.getJSONObject("app.js").getString("text"))
        assertEquals("<view>sunny</view>", files.getJSONObject("pages/index/index.ink").getString("text"))
        assertEquals("AQID", files.getJSONObject("icon.png").getString("b64"))
        assertFalse(files.has("movie.mp4") || files.has("__MACOSX/._app.js"))
        bridge.ready()
        Host.settle()
        assertTrue(session().ready.value)
    }

    private fun session(): AiuiSession = JsBridge::class.java.getDeclaredField("host").let { it.isAccessible = true; it.get(bridge) as AiuiSession }

    @Test
    fun pageToolCallsGetTheirResults() {
        open()
        bridge.callTool("get_current_time", "{}", "cb1")
        Host.waitFor { (lastScript ?: "").contains("\"cb1\"") }
        assertTrue(lastScript, lastScript.startsWith("window.__aiuiHost && window.__aiuiHost.toolResult(\"cb1\",true,"))
        bridge.callTool("fail", "{}", "cb2")
        Host.waitFor { (lastScript ?: "").contains("\"cb2\"") }
        assertTrue(lastScript.startsWith("window.__aiuiHost && window.__aiuiHost.toolResult(\"cb2\",false,null,"))
    }

    @Test
    fun keypadAndDpadSendKeysToThePage() {
        open()
        Host.tap("Enter")
        assertEquals("window.__aiuiHost && window.__aiuiHost.key(\"Enter\",\"up\")", lastScript)
        val dpad = androidx.compose.ui.viewinterop.views.filterIsInstance<DpadTouchView>().last()
        dpad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 300f, 0))
        dpad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200f, 310f, 0))
        assertEquals("window.__aiuiHost && window.__aiuiHost.key(\"ArrowLeft\",\"down\")", nextScript())
        assertEquals("window.__aiuiHost && window.__aiuiHost.key(\"ArrowLeft\",\"up\")", nextScript())
    }

    @Test
    fun sensorsReachThePageUntilStopped() {
        open()
        val manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)!!
        assertFalse(bridge.sensorStart(7, 50, "", ""))
        assertTrue(bridge.sensorStart(1, 50, "", ""))
        val listener = session().sensorListeners[1]!!
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(1f, 2f, 9.5f)).setTimestamp(5_000_000_000).build())
        Host.settle()
        assertEquals("window.__aiuiHost && window.__aiuiHost.pushSensor('accelerometer',1.0,2.0,9.5,0.0,5000)", lastScript)
        bridge.sensorStop(1, "", "")
        assertFalse(shadowOf(manager).hasListener(listener))
    }

    @Test
    fun consoleAndBridgeLogsAreListedAndAnErrorEndsTheSession() {
        open()
        bridge.log("loaded")
        webView.webChromeClient!!.onConsoleMessage(ConsoleMessage("slow", "app.js", 3, ConsoleMessage.MessageLevel.WARNING))
        assertTrue(Host.waitFor { Host.texts().any { Regex("- \\[\\d\\d:\\d\\d:\\d\\d] log: loaded").matches(it) } })
        assertTrue(Host.waitFor { Host.texts().any { it.endsWith("] warn: slow") } })
        bridge.error("x is undefined")
        Host.settle()
        assertTrue(Host.texts().contains("Session ended\nx is undefined"))
    }

    @Test
    fun theLoggerKeepsTheNewest80EntriesOf16Apps() {
        repeat(85) { AppLogger.log("a", "log", "line $it") }
        repeat(16) { AppLogger.log("app$it", "log", "x") }
        assertNull(AppLogger.logs["a"])
        AppLogger.log("b", "log", "   ")
        assertNull(AppLogger.logs["b"])
        repeat(85) { AppLogger.log("c", "log", "line $it") }
        assertEquals("line 5", AppLogger.logs["c"]!!.first().text)
    }

    @Test
    fun webViewFollowsTheScreenAndClosingEndsItAndItsSensors() {
        val activity = open()
        val page = bridge
        assertTrue(page.sensorStart(0, 20, "", ""))
        val s = session()
        val view = webView
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity)
        assertTrue(shadowOf(view).wasOnPauseCalled())
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity)
        assertTrue(shadowOf(view).wasOnResumeCalled())
        page.closeRequested()
        Host.settle()
        assertTrue(activity.isFinishing)
        assertTrue(s.released && s.sensorListeners.isEmpty())
        assertFalse(page.sensorStart(1, 20, "", ""))
    }

    @Test
    fun chatCardShowsTheRunningMiniApp() {
        val activity = open()
        Host.back()
        assertTrue(activity.isFinishing)
        // The chat list's last item is the mini-app's card, its session kept running (the list shows
        // once the chat has a message).
        Host.back()
        Host.type("hello")
        Host.tap("Send")
        assertTrue(Host.texts().toString(), Host.waitFor { Host.texts().containsAll(listOf("NEW", "Weather", "Ask a person")) })
        assertTrue(AppState.activity != null && !AppState.activity!!.released)
    }
}
