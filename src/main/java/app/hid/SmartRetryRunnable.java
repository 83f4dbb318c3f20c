/*
 * Runnable that reconnects to a stored device only if the controller's sessionId still equals the
 * id captured when the runnable was built.
 */
package app.hid;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

// Retries the connection unless a newer connection attempt has started
public final class SmartRetryRunnable implements Runnable {
    public final BluetoothHidController owner;
    public final long sessionId;
    public final BluetoothDevice device;

    public SmartRetryRunnable(BluetoothHidController owner, long sessionId,
            BluetoothDevice device) {
        this.owner = owner;
        this.sessionId = sessionId;
        this.device = device;
    }

    @Override
    public final void run() {
        BluetoothHidController owner = this.owner;
        long retrySessionId = this.sessionId;
        BluetoothDevice retryDevice = this.device;
        // A different sessionId means a newer attempt has started, so this retry stops. For
        // example, a runnable that captured 4 does nothing once the controller's sessionId is 5.
        if (owner.sessionId != retrySessionId) {
            Log.i("BluetoothHidManager", "Skipping stale retry: user initiated new connection");
            return;
        }
        // A null device also ends the run, after the session check and without a log line.
        if (retryDevice == null) return;
        Log.i("BluetoothHidManager", "Smart retry: connecting to " + retryDevice);
        owner.connect(retryDevice);
    }
}
