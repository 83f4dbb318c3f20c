package app.hid;

import android.bluetooth.BluetoothDevice;

// Waits out the pacing delay and the extra delay, then sends the payload
public final class DelayedConnectRunnable implements Runnable {
    public final BluetoothHidController owner;
    public final long delayMs;
    public final BluetoothDevice device;
    public final int hidId;
    public final byte[] data;

    public DelayedConnectRunnable(BluetoothHidController owner, long delayMs, BluetoothDevice device, int hidId, byte[] data) {
        this.owner = owner;
        this.delayMs = delayMs;
        this.device = device;
        this.hidId = hidId;
        this.data = data;
    }

    @Override
    public final void run() {
        // Both waits block whichever thread runs this before the payload is sent.
        // Pacing is skipped if the profile gives no delay or nothing has been sent yet
        // (lastSendTime 0). Example: with a 40 ms profile and the last send 15 ms ago, it sleeps
        // 25 ms.
        long profileDelay = HidUtils.computeDelay(owner.delayProfile);
        if (profileDelay > 0 && owner.lastSendTime > 0) {
            long elapsed = System.currentTimeMillis() - owner.lastSendTime;
            if (elapsed < profileDelay) {
                try {
                    Thread.sleep(profileDelay - elapsed);
                } catch (InterruptedException unused) {
                    // The interrupt flag is restored and the send still happens. While the flag is
                    // set, the second sleep throws at once, so one interrupt cuts both waits
                    // short.
                    Thread.currentThread().interrupt();
                }
            }
        }
        // The extra delay adds to the pacing wait; zero or a negative value skips it.
        if (delayMs > 0) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException unused) {
                Thread.currentThread().interrupt();
            }
        }
        owner.sendPayload(device, hidId, data);
    }
}
