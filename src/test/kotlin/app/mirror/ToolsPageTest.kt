package app.mirror

import app.compose.CompositionFailed
import app.compose.DemoRecordManager
import app.compose.RecordingState
import android.content.Intent
import app.startup.InstallState
import com.belvidex.phone.app.MainActivity
import host.AdbdStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import standin.glasses.Glasses
import host.Host
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shell's Tools page: its buttons, and a demo take from Record to its end. */
@RunWith(RobolectricTestRunner::class)
class ToolsPageTest {
    private fun waitFor(what: String, done: () -> Boolean) = check(Host.waitFor(30_000, done)) { "no $what (${DemoRecordManager.state})" }

    @Test
    fun pageButtons() {
        val activity = Host.launchShell() as MainActivity
        val seen = ArrayList<Intent>()
        val browser = Host.otherApps.remove("browser")!!
        Host.otherApps["browser"] = { intent -> seen += intent; browser(intent) }
        Host.tap("Tools")
        Host.tap("Open settings")
        assertNotNull(Host.find("Put the glasses on the same Wi-Fi as this phone."))
        Host.back() // the shell's back closes the Wi-Fi setup first (UiActionHandler 5)
        assertTrue(Host.find("Put the glasses on the same Wi-Fi as this phone.") == null && Host.find("Refresh store") != null)
        Host.tap("Refresh store")
        waitFor("store refreshed") { Host.find("Store refreshed") != null }
        Host.back()
        val pkg = "com.example.store.notes.glass"
        Glasses.installed[pkg] = Glasses.App(pkg, 3, "1.2.0", "Quick Notes")
        Host.tap("Check glasses apps")
        waitFor("glasses app found") { activity.glassesInstallStates[pkg].let { it != null && it != InstallState.NOT_INSTALLED } }
        Host.tap("Manage downloads")
        waitFor("link app opened on the glasses") { Glasses.running == Glasses.linkPackage }
        Host.tap("Send to glasses")
        waitFor("guide spoken on the glasses") { Glasses.output.any { it.startsWith("spoken: 1. Pair the glasses") } }
        Host.tap("Open in browser")
        Host.tap("Share")
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_CHOOSER), seen.map { it.action })
    }

    @Test
    fun aDemoTake() {
        Host.launchShell()
        Host.tap("Tools")
        Host.tap("Record demo")
        Host.tap("Allow")
        waitFor("recording") { DemoRecordManager.state is RecordingState }
        val log = AdbdStandIn.adbd.device.logFile
        assertTrue(log.readText().contains("screenrecord start /sdcard/belvidex_demo/seg0.mp4"))
        Host.pause(2500)
        Host.tap("Recording… tap to stop")
        waitFor("end of the take") { DemoRecordManager.state is CompositionFailed }
        // Stopped on the glasses, pulled; composing needs real decoders and GL, which the shadows lack.
        assertTrue(log.readText().contains("screenrecord stop /sdcard/belvidex_demo/seg0.mp4"))
        assertTrue(log.readText().contains("sync pull /sdcard/belvidex_demo/seg0.mp4"))
        // The state is set off the main thread; the button shows it at the next frame.
        waitFor("failure on the button") { Host.texts().contains("Failed: Could not put the video together") }
    }
}
