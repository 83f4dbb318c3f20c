package app.hid

import android.Manifest
import android.bluetooth.BluetoothProfile
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.scene.ComposeScenePointer
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.hid.GamepadActivity
import glasses.ClipboardLineServer
import hidhost.ShadowBluetoothHidDevice
import host.Host
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HidJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as LabApplication
    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    private fun sent(from: Int) = ShadowBluetoothHidDevice.reports.drop(from).map { it.id to it.data.map(Byte::toInt) }
    private fun drain() = repeat(2) { app.hidManager.executor!!.submit(Runnable {}).get() }

    /** Main screen → HID page → tap the host → connected, on the open page and again on re-entering it. */
    private fun connectFromPage() {
        grant()
        Host.launchShell()
        Host.tap("Keyboard")
        Host.tap("Office PC")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        assertTrue(Host.texts().containsAll(listOf("Connected", "Stop emulator")))
        Host.tap("Store"); Host.tap("Keyboard")
    }

    private fun openController() {
        connectFromPage()
        Host.tap("Stop emulator")
        drain()
    }

    private fun drag(from: Offset, by: Offset, steps: Int = 4) {
        val s = Host.scene()!!
        s.sendPointerEvent(PointerEventType.Press, from); Host.settle()
        for (i in 1..steps) { s.sendPointerEvent(PointerEventType.Move, from + by * (i.toFloat() / steps)); Host.settle() }
        s.sendPointerEvent(PointerEventType.Release, from + by); Host.settle()
    }

    private fun tapLast(text: String) {
        val c = Host.nodes().last { n -> n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.any { it.text == text } == true }.boundsInWindow.center
        Host.scene()!!.sendPointerEvent(PointerEventType.Press, c); Host.scene()!!.sendPointerEvent(PointerEventType.Release, c); Host.settle()
    }

    private fun center(text: String) = Host.find(text)!!.boundsInWindow.center

    @Test
    fun hostListAndConnect() {
        connectFromPage()
        assertTrue(Host.texts().containsAll(listOf("Office PC", "Connected", "Stop emulator", "Show Bluetooth log")))
        assertEquals(BluetoothProfile.STATE_CONNECTED, app.hidManager.connectionState.value)
        Host.tap("Connected")
        Host.pause(100)
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, app.hidManager.connectionState.value)
        assertTrue(Host.find("Stop emulator") == null)
    }

    @Test
    fun grantAsksAndReloads() {
        Host.launchShell()
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        Host.tap("Keyboard")
        assertTrue(Host.texts().contains("Bluetooth permissions are not granted"))
        grant()
        Host.tap("Grant")
        assertTrue(Host.texts().contains("Office PC"))
    }

    @Test
    fun controllerSendsHeldButtons() {
        openController()
        assertTrue(Host.activity is GamepadActivity)
        assertTrue(Host.texts().contains("Connected to Office PC"))
        val from = ShadowBluetoothHidDevice.reports.size
        val a = center("A")
        Host.scene()!!.sendPointerEvent(PointerEventType.Press, a); Host.settle()
        Host.scene()!!.sendPointerEvent(PointerEventType.Release, a); Host.settle()
        drain()
        assertEquals(listOf(2 to listOf(1, 0), 2 to listOf(0, 0)), sent(from))
    }

    @Test
    fun joystickModeAndStick() {
        openController()
        val from = ShadowBluetoothHidDevice.reports.size
        Host.tap("D-pad  |  Joystick")
        assertFalse(Host.texts().contains("↑"))
        val w = Host.nodes().maxOf { it.boundsInWindow.right }; val h = Host.nodes().maxOf { it.boundsInWindow.bottom }
        drag(Offset(w * 0.2f, h * 0.5f), Offset(150f, 0f))
        drain()
        val got = sent(from)
        assertEquals(2 to listOf(0, 0), got.first())
        assertTrue(got.contains(2 to listOf(0, 0x20)))
    }

    /** A face button held down while the other thumb moves the stick stays held on the host. */
    @OptIn(ExperimentalComposeUiApi::class, InternalComposeUiApi::class)
    @Test
    fun heldButtonStaysWhileTheStickMoves() {
        openController()
        Host.tap("D-pad  |  Joystick")
        val a = center("A")
        val w = Host.nodes().maxOf { it.boundsInWindow.right }; val h = Host.nodes().maxOf { it.boundsInWindow.bottom }
        val stick = Offset(w * 0.2f, h * 0.5f)
        drag(stick, Offset(150f, 0f))
        val from = ShadowBluetoothHidDevice.reports.size
        fun send(type: PointerEventType, vararg pointers: ComposeScenePointer) { Host.scene()!!.sendPointerEvent(type, pointers.toList()); Host.settle() }
        val held = ComposeScenePointer(PointerId(1), a, true, PointerType.Touch)
        send(PointerEventType.Press, held)
        for (i in 0..4) send(if (i == 0) PointerEventType.Press else PointerEventType.Move, held, ComposeScenePointer(PointerId(2), stick + Offset(150f * i / 4, 0f), true, PointerType.Touch))
        drain()
        assertTrue(sent(from).toString(), sent(from).contains(2 to listOf(1, 0x20)))
    }

    @Test
    fun editLayoutSavesAndRestores() {
        openController()
        Host.tap("Edit layout")
        val before = center("A")
        drag(before, Offset(-100f, 50f))
        val prefs = app.getSharedPreferences("gamepad_layout", Context.MODE_PRIVATE)
        assertTrue(prefs.contains("btn_A_x") && prefs.contains("btn_A_y"))
        val moved = center("A")
        Host.tap("Done")
        Host.tap("Disconnect")
        Host.tap("Stop emulator")
        assertEquals(moved, center("A"))
        assertTrue(moved != before)
    }

    @Test
    fun touchpad() {
        openController()
        Host.tap("Mouse")
        val from = ShadowBluetoothHidDevice.reports.size
        drag(center("Touchpad"), Offset(40f, 20f))
        Host.tap("Left")
        drain()
        val got = sent(from)
        assertTrue(got.dropLast(2).all { it.first == 3 && it.second[0] == 0 } && got.size > 2)
        assertEquals(listOf(3 to listOf(1, 0, 0, 0), 3 to listOf(0, 0, 0, 0)), got.takeLast(2))
    }

    @Test
    fun typeText() {
        openController()
        Host.tap("Mouse")
        Host.tap("Keyboard")
        Host.type("ok")
        val from = ShadowBluetoothHidDevice.reports.size
        Host.tap("OK")
        Host.pause(100)
        drain()
        assertEquals(listOf(1 to listOf(0, 0, 0x12, 0, 0, 0, 0, 0), 1 to List(8) { 0 }, 1 to listOf(0, 0, 0x0E, 0, 0, 0, 0, 0), 1 to List(8) { 0 }), sent(from))
        assertFalse(Host.texts().contains("OK"))
    }

    @Test
    fun pasteToGlasses() {
        openController()
        ClipboardLineServer.lines.clear()
        app.setGlassesIp(ClipboardLineServer.host) // the address the link app reports, where the clipboard service listens
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("t", "hello glasses"))
        Host.tap("Pasted")
        tapLast("Pasted")
        assertTrue(Host.texts().contains("hello glasses"))
        val from = ShadowBluetoothHidDevice.reports.size
        Host.tap("Send")
        Host.waitFor(30_000) { ClipboardLineServer.lines.isNotEmpty() && host.AdbdStandIn.adbd.device.logFile.readText().contains("KEYCODE_PASTE") }
        drain()
        assertEquals("hello glasses", ClipboardLineServer.lines.last())
        // The glasses paste it through their ADB; without ADB the phone would type Ctrl+V over HID.
        assertTrue(host.AdbdStandIn.adbd.device.logFile.readText().contains("input keyevent KEYCODE_PASTE"))
        assertTrue(sent(from).isEmpty())
    }

    @Test
    fun blankGlassesAddress() {
        openController()
        ClipboardLineServer.lines.clear()
        app.glassesIpState.value = ""
        Host.tap("Pasted")
        Host.tap("Send")
        assertTrue(Host.texts().contains(app.getString(R.string.hid_name_required)))
        assertTrue(ClipboardLineServer.lines.isEmpty())
    }

    @Test
    fun disconnectLeavesTheController() {
        openController()
        Host.tap("Disconnect")
        assertTrue(Host.activity is MainActivity)
    }
}
