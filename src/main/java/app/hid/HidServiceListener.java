/*
 * Takes the HID Device profile proxy from the Bluetooth adapter and keeps the controller's
 * hidDevice, registered flag and reported connection state in step with it.
 */
package app.hid;

import android.bluetooth.BluetoothHidDevice;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

// ServiceListener for HID Device proxy connection
public final class HidServiceListener implements BluetoothProfile.ServiceListener {
    public final BluetoothHidController owner;

    public HidServiceListener(BluetoothHidController owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        // Callbacks for any other profile return at once and change nothing.
        if (profile != BluetoothProfile.HID_DEVICE) return;
        // A proxy that is not a BluetoothHidDevice is stored as null, and registerApp is still
        // called after it.
        BluetoothHidDevice newDevice = (proxy instanceof BluetoothHidDevice)
                ? (BluetoothHidDevice) proxy: null;
        owner.hidDevice = newDevice;
        Log.i("BluetoothHidManager", "HID Device profile connected");
        owner.registerApp();
    }

    @Override
    public final void onServiceDisconnected(int profile) {
        if (profile != BluetoothProfile.HID_DEVICE) return;
        owner.hidDevice = null;
        // Losing the proxy also clears registered, and the disconnected state is reported with a
        // null device.
        owner.registered = false;
        owner.notifyConnectionState(null, BluetoothProfile.STATE_DISCONNECTED);
    }
}
