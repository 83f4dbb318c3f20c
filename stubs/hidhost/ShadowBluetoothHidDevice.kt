// Stand-in for the Bluetooth HID host at the far end of the phone's HID Device profile (a PC,
// phone or glasses paired over Bluetooth, which can't be had here): a Robolectric shadow of
// android.bluetooth.BluetoothHidDevice, whose real calls reach no Bluetooth service. It plays the
// host: registerApp answers onAppStatusChanged(true), connect and disconnect answer
// onConnectionStateChanged, getConnectionState and getConnectedDevices follow, and a report is
// taken only from a registered app while its device is connected; each one taken is printed and
// kept in [reports]. Registered in robolectric.properties (shadows=).
package hidhost

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHidDevice
import android.bluetooth.BluetoothHidDeviceAppQosSettings
import android.bluetooth.BluetoothHidDeviceAppSdpSettings
import android.bluetooth.BluetoothProfile
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(BluetoothHidDevice::class)
class ShadowBluetoothHidDevice {
    /** One input report the host got: report [id] (0: the id leads [data]) from [address]. */
    data class Report(val address: String, val id: Int, val data: ByteArray)

    private var callback: BluetoothHidDevice.Callback? = null
    private var executor: Executor? = null
    private val connected = LinkedHashSet<BluetoothDevice>()

    @Implementation
    fun registerApp(
        sdp: BluetoothHidDeviceAppSdpSettings, inQos: BluetoothHidDeviceAppQosSettings?, outQos: BluetoothHidDeviceAppQosSettings?,
        executor: Executor, callback: BluetoothHidDevice.Callback,
    ): Boolean {
        if (this.callback != null) return false
        this.callback = callback
        this.executor = executor
        println("[hid host] app registered: ${sdp.name}, descriptor ${sdp.descriptors.size} bytes")
        executor.execute { callback.onAppStatusChanged(null, true) }
        return true
    }

    @Implementation
    fun connect(device: BluetoothDevice): Boolean {
        val cb = callback ?: return false
        executor!!.execute {
            cb.onConnectionStateChanged(device, BluetoothProfile.STATE_CONNECTING)
            synchronized(connected) { connected.add(device) }
            println("[hid host] ${device.address} connected")
            cb.onConnectionStateChanged(device, BluetoothProfile.STATE_CONNECTED)
        }
        return true
    }

    @Implementation
    fun disconnect(device: BluetoothDevice): Boolean {
        val cb = callback ?: return false
        if (synchronized(connected) { device !in connected }) return false
        executor!!.execute {
            cb.onConnectionStateChanged(device, BluetoothProfile.STATE_DISCONNECTING)
            synchronized(connected) { connected.remove(device) }
            println("[hid host] ${device.address} disconnected")
            cb.onConnectionStateChanged(device, BluetoothProfile.STATE_DISCONNECTED)
        }
        return true
    }

    @Implementation
    fun getConnectionState(device: BluetoothDevice): Int =
        if (synchronized(connected) { device in connected }) BluetoothProfile.STATE_CONNECTED else BluetoothProfile.STATE_DISCONNECTED

    @Implementation
    fun getConnectedDevices(): List<BluetoothDevice> = synchronized(connected) { connected.toList() }

    @Implementation
    fun sendReport(device: BluetoothDevice, id: Int, data: ByteArray): Boolean = take(device, id, data)

    @Implementation
    fun replyReport(device: BluetoothDevice, type: Byte, id: Byte, data: ByteArray): Boolean = take(device, id.toInt(), data)

    private fun take(device: BluetoothDevice, id: Int, data: ByteArray): Boolean {
        if (callback == null || synchronized(connected) { device !in connected }) return false
        reports.add(Report(device.address, id, data.copyOf()))
        println("[hid host] report id=$id " + data.joinToString(" ") { "%02x".format(it) })
        return true
    }

    companion object {
        /** Every report the host took since the host was set up, oldest first. */
        @JvmField
        val reports = CopyOnWriteArrayList<Report>()
    }
}
