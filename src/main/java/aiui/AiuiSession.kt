package aiui

import android.content.Context
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import app.chat.TaskRunner
import app.ffmpeg.BrowserChromeClient
import app.glasses.DialogActionRunner
import org.json.JSONObject
import java.io.File
import java.util.concurrent.Executors

/**
 * Host of one AIUI mini-app (an `.aix` bundle) in a WebView. The host page calls `hostReady`; the
 * bundle, read on a worker ([BundleLoadTask]), is then handed to `window.__aiuiHost.load`. The page
 * reaches the phone through [JsBridge] (tools, sensors, logs, close) and gets keys, sensor
 * readings, tool results and host messages as calls on `window.__aiuiHost`.
 */
class AiuiSession(
    @JvmField val context: Context,
    @JvmField val bundleFile: File,
    @JvmField val launchParams: String?,
) {
    @JvmField val handler = Handler(Looper.getMainLooper())

    /** The app's log bucket ([AppLogger]) and console tag. */
    @JvmField val tag: String = bundleFile.name.removeSuffix(".aix")
    val logKey: String get() = tag

    @JvmField @Volatile var released = false
    @JvmField @Volatile var isStopped = false
    @JvmField @Volatile var isHostReady = false
    @Volatile private var bundleSent = false
    @JvmField @Volatile var bundleName: String? = null
    @JvmField @Volatile var bundleJson: String? = null
    @JvmField @Volatile var bridgeScript: String? = null

    @JvmField var sensorManager: SensorManager? = null
    @JvmField val sensorListeners = HashMap<Int, SensorEventListener>()
    @JvmField val sensorLock = Any()

    /** The page asked to close ([JsBridge.closeRequested]). */
    @JvmField var onCancel: () -> Unit = {}
    /** The page closed ([JsBridge.closed]). */
    @JvmField var onDismiss: () -> Unit = {}
    /** A message the page sent the phone. */
    @JvmField var onMessage: (String) -> Unit = {}

    /** False until the page said it is ready (the spinner shows till then). */
    val ready = mutableStateOf(false)

    @JvmField val webView: WebView = WebView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        @Suppress("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(JsBridge(this@AiuiSession), NAME)
        webChromeClient = BrowserChromeClient(this@AiuiSession, 1)
    }

    val view: View get() = webView

    init {
        loadHostPage()
        worker.execute(BundleLoadTask(this, 0))
    }

    private fun loadHostPage() {
        webView.loadDataWithBaseURL("https://aiui.local/", HOST_PAGE, "text/html", "utf-8", null)
    }

    /** The WebView for a preview, taken out of any parent it had. */
    fun headView(context: Context): View = ViewFactory(this, 1).invoke(context) as View

    /** Runs [action] on the main thread. */
    fun dispatch(action: Runnable) {
        handler.post(action)
    }

    /** Runs [fn] on the main thread. */
    fun post(fn: () -> Any?) {
        handler.post { fn() }
    }

    /** Hands the bundle to the page once both it is read and the page is ready; once. */
    fun sendBundleIfReady() {
        val json = bundleJson
        if (released || !isHostReady || json == null || bundleSent) return
        bundleSent = true
        val params = launchParams?.let { JSONObject.quote(it) } ?: "null"
        webView.evaluateJavascript("window.__aiuiHost && window.__aiuiHost.load($json, $params)", null)
    }

    /** A tool call of the page: run on a worker, its result comes back through [onCallResult]. */
    fun handleToolCall(name: String, argsJson: String, cbId: String) {
        worker.execute(TaskRunner(this, name, argsJson, cbId, 3))
    }

    /** The tool call [cbId] ended: its result (or error) goes to the page. */
    fun onCallResult(cbId: String, result: String?, error: String?, ok: Boolean) {
        if (released) return
        val script = "window.__aiuiHost && window.__aiuiHost.toolResult(" + JSONObject.quote(cbId) + "," + ok + "," +
            (result?.let { JSONObject.quote(it) } ?: "null") + "," + (error?.let { JSONObject.quote(it) } ?: "null") + ")"
        webView.evaluateJavascript(script, null)
    }

    /** A key [code] going "down" or "up", for the page. */
    fun handleAction(code: String, action: String) {
        post(DialogActionRunner(this, code, action, KEY))
    }

    /** Starts the page afresh (the card's reconnect): the host page again, then the same bundle. */
    fun respawnSession() {
        if (released) return
        AppState.message.value = null
        ready.value = false
        isHostReady = false
        bundleSent = false
        loadHostPage()
    }

    /** Ends the session: no more scripts, sensors unregistered, the WebView destroyed. */
    fun close() {
        if (released) return
        released = true
        synchronized(sensorLock) {
            isStopped = true
            sensorListeners.values.forEach { sensorManager?.unregisterListener(it) }
            sensorListeners.clear()
        }
        handler.post {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    fun stop() = close()

    companion object {
        /** The page's name for [JsBridge]. */
        const val NAME = "__aiuiNative"

        /** [DialogActionRunner]'s kind for a key (its last branch). */
        private const val KEY = 99

        private val worker = Executors.newCachedThreadPool { r -> Thread(r, "aiui-host").apply { isDaemon = true } }

        /** The page the bundle runs in: `load` runs app.js (the bridge comes first in it). */
        const val HOST_PAGE = """<!doctype html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1"></head>
<body style="margin:0;background:#000;color:#fff"><script>
window.__aiuiHost = {
  listeners: {},
  on: function (name, fn) { (this.listeners[name] = this.listeners[name] || []).push(fn); },
  emit: function (name, args) { (this.listeners[name] || []).forEach(function (fn) { fn.apply(null, args); }); },
  load: function (bundle, params) {
    window.__aiuiBundle = bundle;
    window.__aiuiLaunchParams = params;
    var app = bundle.files['app.js'];
    try { (0, eval)(app ? app.text : ''); } catch (e) { window.__aiuiNative.error(String(e)); }
  }
};
window.__aiuiNative.hostReady();
</script></body></html>"""
    }
}
