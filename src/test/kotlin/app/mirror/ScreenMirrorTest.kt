package app.mirror

import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.mirror.ScreenMirrorActivity
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The glasses' screen on the phone: prompt, picture from the glasses' screencap, taps and keys back. */
@RunWith(RobolectricTestRunner::class)
class ScreenMirrorTest {
    private fun waitFor(what: String, ms: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what" }
            Host.pause(100)
        }
    }

    @Test
    fun viewerShowsTheGlassesScreenAndDrivesIt() {
        Host.launchShell()
        Host.tap("Tools")
        Host.tap("Glasses screen")
        val activity = Host.activity as ScreenMirrorActivity
        assertTrue(Host.texts().contains("Accept"))
        Host.tap("Accept")
        val controller = activity.controller
        waitFor("picture") { controller.bitmap != null }
        assertEquals(480 to 640, controller.frameWidth to controller.frameHeight)
        val log = AdbdStandIn.adbd.device.logFile
        Host.tap("Live picture")
        waitFor("tap on the glasses") { log.readText().contains("input tap 240 320") }
        Host.tap("Home")
        waitFor("key on the glasses") { log.readText().contains("input keyevent 3") }
        Host.back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unreachableGlassesEndWithTheErrorAndZoomStaysInRange() {
        val main = Host.launchShell() as MainActivity
        main.getSharedPreferences("belvidex", 0).edit().putInt("adb_port", java.net.ServerSocket(0).use { it.localPort }).commit()
        Host.tap("Tools")
        Host.tap("Glasses screen")
        val activity = Host.activity as ScreenMirrorActivity
        app.callbacks.SwitchFunction3(activity, 3).invoke(6f, 10f, -5f)
        assertEquals(4f, activity.controller.zoom.value)
        app.callbacks.SwitchFunction3(activity, 3).invoke(0.2f, 0f, 0f)
        assertEquals(0.5f, activity.controller.zoom.value)
        Host.tap("Accept")
        waitFor("error") { activity.controller.error }
        assertTrue(Host.texts().containsAll(listOf("Mirroring stopped with an error", "Reconnect")))
    }
}
