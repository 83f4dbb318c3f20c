package app.glasses

import app.R
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import com.belvidex.phone.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

/**
 * The link app on the glasses as the Store runs it ([MainActivity]'s link-app slots): start,
 * restart, open, stop, install and reinstall, with their results in the activity's log and the
 * flags below. Its steps are the coroutines and handlers of this package (StartQualerixLinkCoroutine,
 * LaunchResultHandler, ReinstallAction, UninstallResultHandler, ...).
 */
class SessionHost(@JvmField val activity: MainActivity) {
    /** The link app answered a start. */
    var qualerixLinkRunning by mutableStateOf(false)
    var restarting by mutableStateOf(false)

    /** The reinstall confirmation is showing. */
    var confirmVisible by mutableStateOf(false)

    private val link get() = activity.cxrL

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = activity.lifecycleScope.launch(block = block)

    /** Starts the link app once the link is up (after the Wi-Fi is set, at store start). */
    fun autoStart() {
        @Suppress("UNCHECKED_CAST")
        launch { (StartQualerixLinkCoroutine(this@SessionHost, null) as suspend () -> Unit)() }
    }

    /** Restarts the link app and brings its main page to the front. */
    fun open() {
        restarting = true
        @Suppress("UNCHECKED_CAST")
        launch { (ShowMainActivityCoroutine(this@SessionHost, null) as suspend () -> Unit)() }
    }

    fun stop() {
        link.stopApp(link.linkPackage) { ok ->
            if (ok) qualerixLinkRunning = false
            activity.log(activity.getString(if (ok) R.string.link_running else R.string.link_start_failed))
        }
    }

    /** Asks before reinstalling ([ReinstallAction] 0 confirms, 1 dismisses). */
    fun askReinstall() {
        confirmVisible = true
    }

    /** Uninstalls the link app, then installs the bundled one ([UninstallResultHandler] 2). */
    fun reinstall() {
        link.packageListener.register(UninstallResultHandler(this, null, 2), link.linkPackage)
        link.uninstall(link.linkPackage, null)
    }

    /** Uninstall with the result logged, then install ([UninstallResultHandler] 1). */
    fun reinstallGlassesApp(callback: ((Boolean) -> Unit)?) {
        link.uninstall(link.linkPackage, UninstallResultHandler(this, callback, 1))
    }

    /** Installs the link app bundled with this app. */
    fun installGlassesApp(callback: ((Boolean) -> Unit)?) {
        val apk = File(activity.cacheDir, "QualerixLink.apk")
        activity.assets.open("QualerixLink.apk").use { input -> apk.outputStream().use { input.copyTo(it) } }
        link.installApk(apk, UninstallResultHandler(this, callback, 0))
    }

    /** Whether the link app is on the glasses; [callback] gets the answer on the UI thread. */
    fun connect(callback: (Any?) -> Unit) {
        link.isInstalled(link.linkPackage) { installed -> activity.runOnUiThread { callback(installed) } }
    }

    /** Reads the link app's state again after a start or stop. */
    fun refresh() {
        connect { installed -> if (installed == false) qualerixLinkRunning = false }
    }
}
