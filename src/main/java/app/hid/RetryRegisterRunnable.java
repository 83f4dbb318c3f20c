/*
 * Kind 0 calls registerApp with no check. Any other kind calls it only if pendingRegistration is
 * non-null when the runnable runs.
 */
package app.hid;

import android.util.Log;

// Runs registerApp, or retries it while a registration is still pending
public final class RetryRegisterRunnable implements Runnable {
    public final int kind;
    public final BluetoothHidController owner;

    public RetryRegisterRunnable(BluetoothHidController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.registerApp();
                return;
            default:
                BluetoothHidController bluetoothHidController = this.owner;
                // The check is made at run time, so if the pending registration is cleared between
                // creation and run, this does nothing.
                if (bluetoothHidController.pendingRegistration != null) {
                    Log.i("BluetoothHidManager", "Retrying registerApp...");
                    bluetoothHidController.registerApp();
                    return;
                }
                return;
        }
    }
}
