package app.tunnel

import android.bluetooth.BluetoothDevice
import android.util.Log
import java.net.InetAddress
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The Bluetooth tunnel: a local port on 127.0.0.1 per glasses port; each client that connects
 * there gets an RFCOMM socket to the glasses' tunnel service for that port ([TunnelConnection]).
 */
class BluetoothTunnel {
    /** Local port → its server socket, while forwarded ([TunnelAcceptLoop] runs until removed). */
    @JvmField val ports = ConcurrentHashMap<Int, ServerSocket>()
    private val remotes = ConcurrentHashMap<Int, Int>()

    /** The local port leading to [remotePort] on [device]; opened on first use. */
    fun forward(device: BluetoothDevice, remotePort: Int): Int {
        remotes.entries.firstOrNull { it.value == remotePort }?.let { return it.key }
        val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        val port = server.localPort
        ports[port] = server
        remotes[port] = remotePort
        Thread(TunnelAcceptLoop(this, port, server, device, remotePort), "bt-tunnel-$port").apply { isDaemon = true }.start()
        Log.i("BtTunnel", "forward 127.0.0.1:$port -> glasses:$remotePort")
        return port
    }

    fun closeAll() {
        for (port in ports.keys.toList()) {
            remotes.remove(port)
            ports.remove(port)?.let { runCatching { it.close() } }
        }
    }

    companion object {
        /** The glasses' tunnel service for [remotePort] listens on this RFCOMM UUID. */
        @JvmStatic
        fun serviceUuid(remotePort: Int): UUID = UUID(0x0000B1D500001000L, remotePort.toLong())
    }
}
