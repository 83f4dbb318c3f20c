package app.mirror

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.scene.ComposeScenePointer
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
    private fun waitFor(what: String, done: () -> Boolean) = check(Host.waitFor(15_000, done)) { "no $what" }

    /** Two fingers on the live picture spread or close by [factor], in two steps. */
    @OptIn(ExperimentalComposeUiApi::class, InternalComposeUiApi::class)
    private fun pinch(factor: Float) {
        // Above the middle, where the Reconnect button sits.
        val c = Host.find("Live picture")!!.boundsInWindow.let { Offset(it.center.x, it.top + it.height / 4) }
        fun fingers(d: Float, down: Boolean = true) = listOf(-d, d).mapIndexed { i, dx -> ComposeScenePointer(PointerId(i.toLong()), c + Offset(dx, 0f), down, PointerType.Touch) }
        Host.scene()!!.sendPointerEvent(PointerEventType.Press, fingers(20f))
        Host.scene()!!.sendPointerEvent(PointerEventType.Move, fingers(20f * kotlin.math.sqrt(factor)))
        Host.settle()
        Host.scene()!!.sendPointerEvent(PointerEventType.Move, fingers(20f * factor))
        Host.scene()!!.sendPointerEvent(PointerEventType.Release, fingers(20f * factor, false))
        Host.settle()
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
        // The size is taken on the main thread after the picture.
        waitFor("picture") { controller.bitmap != null && controller.frameWidth != 0 }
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
        Host.tap("Accept")
        waitFor("error") { activity.controller.error }
        assertTrue(Host.texts().containsAll(listOf("Mirroring stopped with an error", "Reconnect")))
        pinch(8f)
        assertEquals(4f, activity.controller.zoom.value)
        pinch(0.05f)
        assertEquals(0.5f, activity.controller.zoom.value)
    }
}
