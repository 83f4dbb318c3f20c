package app.tunnel

import android.util.Log
import app.bluetooth.BluetoothHelpers
import app.route.LocalForward
import app.route.PortProbe
import app.route.RemoteEndpoint
import app.route.RouteEndpoint
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * How the phone reaches a port on the glasses (ADB 5555, the link app's HTTP, ...): directly over
 * Wi-Fi when the glasses answer there, else through the Bluetooth tunnel. The route found for a
 * port is kept until the network changes ([clearCache]).
 */
class RouteManager(private val app: LabApplication) {
    /** Who holds the glasses channel. */
    @JvmField val leases = ChannelArbiter()
    private val tunnel = BluetoothTunnel()
    private val routes = ConcurrentHashMap<Int, ConnectResult>()
    @Volatile private var bluetoothOnly = false

    /** The route last found for the ADB port (its setting, as the route switch connects it). */
    val currentRoute: ConnectResult? get() = routes[app.adbPort]

    /** [host]:[port] on the glasses over Wi-Fi when it answers, else the Bluetooth tunnel to [port]. */
    suspend fun connect(host: String, port: Int): ConnectResult = withContext(Dispatchers.IO) {
        routes[port]?.let { return@withContext it }
        val result = when {
            !bluetoothOnly && host.isNotBlank() && PortProbe.isOpen(port, host) -> WifiConnected(host, port)
            else -> forwardPort(port)?.let { BtEndpoint(it, port) } ?: NoEndpoint.INSTANCE
        }
        Log.i(TAG, "route to glasses:$port -> $result")
        if (result !is NoEndpoint) routes[port] = result
        result
    }

    suspend fun resolveRoute(host: String, port: Int): ConnectResult = connect(host, port)

    /** A local port tunnelled over Bluetooth to [remotePort], null without paired glasses. */
    fun forwardPort(remotePort: Int): Int? {
        val device = BluetoothHelpers.selectGlasses(app) ?: return null
        return runCatching { tunnel.forward(device, remotePort) }.getOrNull()
    }

    /** From now on routes go through Bluetooth (Wi-Fi failed the caller). */
    fun switchToBluetooth() {
        bluetoothOnly = true
        routes.clear()
    }

    fun clearCache() = routes.clear()

    /** Forgets the routes and tries Wi-Fi again. */
    fun reset() {
        bluetoothOnly = false
        routes.clear()
    }

    fun disconnect() {
        routes.clear()
        tunnel.closeAll()
    }

    /** Forgets the ADB route after a connection over it failed (screen mirror). */
    fun release() {
        routes.remove(ADB_PORT)
    }

    /** Closes the Bluetooth tunnel and forgets the routes through it (the phone mirror is back on Wi-Fi). */
    fun releaseTunnel() {
        routes.values.removeAll { it is BtEndpoint }
        tunnel.closeAll()
    }

    /** Finds the ADB route ahead of use, in the background. */
    fun bringUp() {
        app.cxrL.scope.launch { connect(app.glassesIp, ADB_PORT) }
    }

    fun tearDown() = disconnect()

    /** The glasses' ADB: directly on Wi-Fi, a local forward, or null for none. */
    suspend fun resolveEndpoint(): RouteEndpoint? = when (val r = connect(app.glassesIp, ADB_PORT)) {
        is WifiConnected -> RemoteEndpoint(r.host, r.port)
        is BtEndpoint -> LocalForward(r.port)
        is NoEndpoint -> null
    }

    private companion object {
        const val TAG = "ConnRoute"
        const val ADB_PORT = 5555
    }
}
