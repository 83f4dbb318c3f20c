package adb.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import app.host.AppSupport
import app.host.ToolDialogs
import app.store.loadCxrLink
import app.timer.AdbClient
import app.tools.FloatRounding
import com.belvidex.phone.app.LabApplication
import host.AdbdStandIn
import host.Host
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The ADB tools' dialogs, each opened as its tools-panel button opens it, against stubs/adbd. */
@RunWith(RobolectricTestRunner::class)
class AdbToolsTest {
    private fun open(launch: Boolean = true, dialog: @Composable (CoroutineScope, ((AdbClient?) -> Unit) -> Unit) -> Unit) {
        if (launch) Host.launch()
        val app = LabApplication.getInstance()
        (Host.activity as ComponentActivity).setContent {
            val scope = rememberCoroutineScope()
            dialog(scope) { cb -> scope.launch(Dispatchers.IO) { loadCxrLink(app, cb) } }
        }
        Host.settle()
    }

    private fun waitFor(text: String) {
        repeat(150) { if (Host.find(text) != null) return; Host.pause(100) }
        throw AssertionError("\"$text\" never showed; screen: ${Host.texts()}")
    }

    private fun log() = File(AdbdStandIn.adbd.device.root, "adbd.log").readText()

    @Test
    fun deviceInfoShowsTheGlasses() {
        open { scope, connect -> SectionTitle.show(scope, connect) {} }
        waitFor("ADB Stand-in Glasses")
        assertTrue(Host.texts().containsAll(listOf("Android 12 (API 32)", "arm64-v8a", "5f3a9c0d2b7e4a61", "76%")))
    }

    @Test
    fun aFailedConnectOffersRetry() {
        Host.launch()
        val prefs = LabApplication.getInstance().getSharedPreferences("belvidex", 0)
        prefs.edit().putInt("adb_port", java.net.ServerSocket(0).use { it.localPort }).commit()
        open(launch = false) { scope, connect -> SectionTitle.show(scope, connect) {} }
        waitFor("Could not connect to the glasses over ADB")
        prefs.edit().putInt("adb_port", AdbdStandIn.adbd.port).commit()
        Host.tap("Retry")
        waitFor("ADB Stand-in Glasses")
    }

    @Test
    fun appManagerDisablesAndExtracts() {
        open { scope, connect -> FloatRounding.show(scope, connect) {} }
        waitFor("com.example.notes")
        Host.tap("Disable")
        waitFor("com.example.notes (disabled)")
        assertTrue(log().contains("pm disable-user com.example.notes"))
        Host.tap("Extract APK")
        Host.command("pick Download")
        waitFor("Saved com.example.notes.apk")
        assertTrue(File(AdbdStandIn.pickerRoot, "Download/com.example.notes.apk").length() > 0)
    }

    @Test
    fun shellRunsACommand() {
        open { scope, connect -> AppSupport.showShellDialog(scope, connect) {} }
        waitFor("Run")
        Host.type("getprop ro.product.model")
        Host.tap("Run")
        waitFor("ADB Stand-in Glasses")
        Host.type("true")
        Host.tap("Run")
        waitFor("(no output)")
    }

    @Test
    fun timerTaskRunsItsStepsOnTheGlasses() {
        open { scope, connect -> ToolDialogs.showTimerDialog(scope, connect) {} }
        waitFor("New task")
        Host.tap("New task")
        Host.tap("Task name")
        Host.type("Wake")
        Host.tap("Countdown")
        Host.tap("60")
        Host.type("1")
        Host.tap("Shell")
        Host.tap("Shell command")
        Host.type("touch /sdcard/Download/woke")
        Host.tap("+")
        Host.tap("Create")
        waitFor("Wake")
        waitFor("Stopped · runs: 1")
        assertTrue(File(AdbdStandIn.adbd.device.root, "sdcard/Download/woke").exists())
    }
}
