package host

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHidDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * The HID area's part of the host: a Bluetooth adapter that is on, with one paired HID host (name
 * and address from -Dhid.host.name / -Dhid.host.address) and the HID Device profile proxy that
 * stubs/hidhost plays; and the glasses' clipboard service on port 7656 of a free loopback address (stubs/glasses).
 */
object HidHost {
    fun setUp(app: Application) {
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val bt = shadowOf(adapter)
        bt.setEnabled(true)
        val host = ShadowBluetoothDevice.newInstance(System.getProperty("hid.host.address", "0C:1A:20:00:00:01"))
        shadowOf(host).setName(System.getProperty("hid.host.name", "Office PC"))
        bt.setBondedDevices(adapter.bondedDevices + host)
        val proxy = BluetoothHidDevice::class.java.getDeclaredConstructor(Context::class.java, BluetoothAdapter::class.java)
            .apply { isAccessible = true }.newInstance(app, adapter)
        bt.setProfileProxy(BluetoothProfile.HID_DEVICE, proxy)
        hidhost.ShadowBluetoothHidDevice.reports.clear()
        glasses.ClipboardLineServer.start()
    }
}
