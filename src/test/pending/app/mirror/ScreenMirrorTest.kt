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
        (Host.launch() as MainActivity).startScreenMirror()
        Host.settle()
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
}
