package app.hid

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import com.belvidex.phone.app.LabApplication
import hidhost.ShadowBluetoothHidDevice
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BluetoothHidControllerTest {
    private val reports get() = ShadowBluetoothHidDevice.reports

    private fun hid() = (Host.launch().application as LabApplication).hidManager

    /** Connects to the paired host and lets the channel priming pass. */
    private fun connected(): Pair<BluetoothHidController, BluetoothDevice> {
        val hid = hid()
        val host = hid.getAvailableDevices().single { it.name == "Office PC" }
        hid.connect(host)
        Host.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        drain(hid)
        return hid to host
    }

    private fun drain(hid: BluetoothHidController) = repeat(2) { hid.executor!!.submit(Runnable {}).get() }

    private fun sent(from: Int) = reports.drop(from).map { it.id to it.data.map(Byte::toInt) }

    @Test
    fun connectRegistersThenPrimesEveryReportId() {
        val (hid, host) = connected()
        assertTrue(hid.isRegistered)
        assertEquals(BluetoothProfile.STATE_CONNECTED, hid.connectionState.value)
        assertEquals(host, hid.getHostDevice())
        assertEquals(listOf(1 to List(8) { 0 }, 2 to listOf(0, 0), 3 to listOf(0, 0, 0, 0)), sent(0))
    }

    @Test
    fun touchpadMovesAndClicksAreMouseReports() {
        val (hid, _) = connected()
        val from = reports.size
        hid.sendMouseMove(5, -300)
        hid.sendMouseClick(1)
        drain(hid)
        assertEquals(listOf(3 to listOf(0, 5, -127, 0), 3 to listOf(2, 0, 0, 0), 3 to listOf(0, 0, 0, 0)), sent(from))
    }

    @Test
    fun textIsTypedAsKeyReportsAndCtrlVPastes() {
        val (hid, _) = connected()
        val from = reports.size
        assertTrue(runBlocking { hid.sendText("Hi!\u00e9") })
        hid.sendCtrlV()
        drain(hid)
        val keys = sent(from).filter { it.second.any { b -> b != 0 } }.map { it.second[0] to it.second[2] }
        assertEquals(listOf(2 to 0x0B, 0 to 0x0C, 2 to 0x1E, 1 to 0x19), keys)
        assertEquals(8, sent(from).size)
    }

    @Test
    fun nothingIsSentBeforeRegistrationAndStaleRetriesAreDropped() {
        val hid = hid()
        val host = hid.getAvailableDevices().single { it.name == "Office PC" }
        assertFalse(hid.sendReport(host, 2, ByteArray(2)))
        assertFalse(runBlocking { hid.sendText("a") })
        val retry = SmartRetryRunnable(hid, hid.sessionId, host)
        hid.disconnect(host)
        retry.run()
        Host.pause(100)
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, hid.getProfileState())
        assertTrue(reports.isEmpty())
    }

    @Test
    fun descriptorsDeclareTheReportLengths() {
        for (kind in HidDescriptorMode.entries) {
            // Walks the descriptor's short items: report size (0x75), count (0x95), id (0x85), input (0x81).
            val bits = HashMap<Int, Int>()
            var size = 0; var count = 0; var id = 0; var i = 0
            val d = HidUtils.descriptor(kind)
            while (i < d.size) {
                val tag = d[i].toInt() and 0xFF
                val value = if (tag and 3 == 0) 0 else d[i + 1].toInt() and 0xFF
                when (tag) { 0x75 -> size = value; 0x95 -> count = value; 0x85 -> id = value; 0x81 -> bits.merge(id, size * count, Int::plus) }
                i += 1 + (tag and 3)
            }
            for (rid in 1..4) assertEquals("$kind id $rid", (bits[rid] ?: 0) / 8, HidUtils.reportLength(kind, rid))
        }
    }
}
