package app.mirror

import app.compose.CompositionFailed
import app.compose.DemoRecordManager
import app.compose.RecordingState
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shell's Tools page: a demo take from Record to its end. */
@RunWith(RobolectricTestRunner::class)
class ToolsPageTest {
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what (${DemoRecordManager.state})" }
            Host.pause(100)
        }
    }

    @Test
    fun pageButtonsAndADemoTake() {
        Host.launchShell()
        Host.tap("Tools")
        Host.tap("Refresh store")
        waitFor("store refreshed") { Host.find("Store refreshed") != null }
        Host.back()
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
        assertTrue(Host.texts().contains("Failed: Could not put the video together"))
    }
}
