/*
 * Runnable that primes a device's HID report channels by sending zero-filled reports. Each
 * instance carries the priming token it was created for, and every step compares it with the
 * manager's current token, so a task started under an older token returns without sending. The
 * kind 1 run also requires a registered app. It then sends one empty report per report ID for the
 * current device kind, sleeping the stack's report interval after each send, and stores the
 * completion time on the manager.
 */
package app.hid

import android.bluetooth.BluetoothDevice
import android.util.Log

class ChannelPrimingTask(
    private val manager: BluetoothHidController,
    private val token: Long,
    private val warmupMs: Long,
    private val device: BluetoothDevice,
    private val kind: Int
) : Runnable {

    @Override
    override fun run() {
        // Kind 0 only hands the work over to the manager's executor as kind 1.
        when (kind) {
            0 -> {
                if (manager.primingToken == token) {
                    val executor = manager.executor
                    if (executor != null) {
                        executor.execute(ChannelPrimingTask(manager, token, warmupMs, device, 1))
                    }
                }
                return
            }
            else -> {}
        }
        if (manager.primingToken != token || !manager.isRegistered) {
            return
        }
        val context = HidUtils.context
        val delayMs = HidUtils.reportIntervalMs(manager.stack)
        val mode = manager.deviceKind
        // Report IDs are chosen by the ordinal of the device kind, and any ordinal above 4 throws.
        val list: List<Number> = when (mode.ordinal) {
            0 -> listOf(1, 2, 3)
            1 -> listOf(1, 2)
            2 -> listOf(1, 2, 3)
            3, 4 -> listOf(4)
            else -> throw NoWhenBranchMatchedException()
        }
        Log.i("BluetoothHidManager", "Channel priming: stack=" + manager.stack.vendorName + ", warmup=" + warmupMs + "ms, ids=" + list)
        // QTI stacks get two passes over the ID list and all other stacks get one, so IDs 1, 2, 3
        // on QTI produce six reports.
        var i = 2
        if (manager.stack != HostVendor.QTI) {
            i = 1
        }
        for (i2 in 0 until i) {
            for (number in list) {
                val intValue = number.toInt()
                val context1 = HidUtils.context
                manager.sendReport(device, intValue, ByteArray(HidUtils.reportLength(manager.deviceKind, intValue)))
                if (delayMs > 0L) {
                    try {
                        Thread.sleep(delayMs)
                    } catch (e2: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }
        manager.lastPrimedAt = System.currentTimeMillis()
        Log.i("BluetoothHidManager", "Channel priming complete (stack=" + manager.stack.vendorName + ")")
    }
}
