package adb.ui

import com.belvidex.phone.app.LabApplication
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.glasses.Glasses
import java.io.File

/** The ADB tools, from the shell's Tools page (GLASSES → ADB tools → a tool), against stubs/adbd. */
@RunWith(RobolectricTestRunner::class)
class AdbToolsTest {
    /** A user who finished the guide opens the Tools page's ADB tools and taps [tool]. */
    private fun open(tool: String, before: () -> Unit = {}) {
        Host.launchShell()
        before()
        Host.tap("Tools")
        Host.tap("ADB tools")
        Host.tap(tool)
    }

    private fun waitFor(text: String) {
        check(Host.waitFor(15_000) { Host.find(text) != null }) { "\"$text\" never showed; screen: ${Host.texts()}" }
    }

    private fun log() = File(AdbdStandIn.adbd.device.root, "adbd.log").readText()

    @Test
    fun deviceInfoShowsTheGlasses() {
        open("System info")
        waitFor("ADB Stand-in Glasses")
        assertTrue(Host.texts().containsAll(listOf("Android 12 (API 32)", "arm64-v8a", "5f3a9c0d2b7e4a61", "76%")))
    }

    @Test
    fun aFailedConnectOffersRetry() {
        val prefs = LabApplication.getInstance().getSharedPreferences("belvidex", 0)
        open("System info") { prefs.edit().putInt("adb_port", java.net.ServerSocket(0).use { it.localPort }).commit() }
        waitFor("Could not connect to the glasses over ADB")
        prefs.edit().putInt("adb_port", AdbdStandIn.adbd.port).commit()
        Host.tap("Retry")
        waitFor("ADB Stand-in Glasses")
    }

    @Test
    fun appManagerDisablesAndExtracts() {
        open("Apps")
        waitFor("com.example.notes")
        Host.tap("Disable")
        waitFor("com.example.notes (disabled)")
        assertTrue(log().contains("pm disable-user com.example.notes"))
        Host.tap("Extract APK")
        Host.command("pick Download")
        waitFor("Saved com.example.notes.apk")
        assertTrue(File(AdbdStandIn.pickerRoot, "Download/com.example.notes.apk").length() > 0)
        // With the link to the glasses gone, an extract ends with an error line.
        AdbdStandIn.adbd.stop()
        LabApplication.getInstance().adbSession.getAdbClient()?.close()
        Host.tap("Extract APK")
        Host.command("pick Download")
        check(Host.waitFor(15_000) { Host.texts().any { it.startsWith("Error: ") } }) { "screen: ${Host.texts()}" }
    }

    @Test
    fun keyMappingGoesToTheGlasses() {
        open("Key buttons")
        waitFor("Short press")
        check(Host.waitFor(15_000) { Host.find("正在连接眼镜...") == null }) { "still connecting" }
        // While the glasses' app list loads, the loading line comes and goes above the picker, which is composed
        // anew and loses an open menu: it is opened again until the list shows.
        check(Host.waitFor(15_000) { Host.find("com.example.notes") != null || Host.tap("（空 / 官方默认）").let { false } }) { "no app list; screen: ${Host.texts()}" }
        Host.tap("com.example.notes")
        Host.tap("（空 / 官方默认）")
        Host.tap("com.example.notes")
        // The link app is not in front: the save starts it, then hands it the mapping.
        Glasses.running = null
        Host.tap("Send to glasses")
        check(Host.waitFor(15_000) { Glasses.received.any { it.startsWith("belvidex_key_config ") } }) { "glasses: ${Glasses.received}; screen: ${Host.texts()}" }
        assertEquals("belvidex_key_config key_config|1|com.example.notes||com.example.notes|", Glasses.received.first { it.startsWith("belvidex_key_config ") })
        assertEquals(Glasses.linkPackage, Glasses.running)
        waitFor("Key setup sent (short com.example.notes, long com.example.notes): OK")
    }

    @Test
    fun shellRunsACommand() {
        open("Shell")
        waitFor("Run")
        Host.tap("Type a shell command")
        Host.type("getprop ro.product.model")
        Host.tap("Run")
        waitFor("ADB Stand-in Glasses")
        Host.type("true")
        Host.tap("Run")
        waitFor("(no output)")
    }

    @Test
    fun timerTaskRunsItsStepsOnTheGlasses() {
        open("Timers")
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
