package app.tunnel

import android.bluetooth.BluetoothDevice
import android.util.Log
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

/**
 * One tunnelled connection: opens an RFCOMM socket to the glasses' tunnel service
 * ([BluetoothTunnel.serviceUuid] of [remotePort]) and pumps bytes both ways until either
 * side closes.
 */
class TunnelConnection(
    private val tunnel: BluetoothTunnel,
    private val local: Socket,
    private val device: BluetoothDevice,
    private val remotePort: Int,
) : Runnable {
    override fun run() {
        val bt = try {
            device.createRfcommSocketToServiceRecord(BluetoothTunnel.serviceUuid(remotePort)).apply { connect() }
        } catch (e: Exception) {
            Log.w("BtTunnel", "RFCOMM to glasses:$remotePort failed: ${e.message}")
            runCatching { local.close() }
            return
        }
        // The glasses' end closing ends the local connection's input too, so its reader sees the end.
        val back = Thread({ pump(bt.inputStream, local.getOutputStream()); runCatching { local.shutdownOutput() } }, "bt-tunnel-$remotePort-in").apply { isDaemon = true; start() }
        pump(local.getInputStream(), bt.outputStream)
        runCatching { bt.close() }
        runCatching { local.close() }
        back.join(1000)
    }

    private fun pump(input: InputStream, output: OutputStream) {
        val buf = ByteArray(16 * 1024)
        try {
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                output.write(buf, 0, n)
                output.flush()
            }
        } catch (e: Exception) {
            Log.d("BtTunnel", "pump ended: ${e.message}")
        }
    }
}
