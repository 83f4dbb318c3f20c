package app.route

import java.net.InetSocketAddress
import java.net.Socket

/** The glasses' ADB as the route manager resolved it: [RemoteEndpoint] or [LocalForward]. */
interface RouteEndpoint

/** ADB directly at [host]:[port] (Wi-Fi). */
data class RemoteEndpoint(val host: String, val port: Int) : RouteEndpoint

/** ADB through the Bluetooth tunnel, at 127.0.0.1:[port]. */
data class LocalForward(val port: Int) : RouteEndpoint

object PortProbe {
    /** True when a TCP connect to [host]:[port] succeeds within [timeoutMs]. */
    @JvmStatic
    @JvmOverloads
    fun isOpen(port: Int, host: String, timeoutMs: Int = 1500): Boolean = try {
        Socket().use { it.connect(InetSocketAddress(host, port), timeoutMs) }
        true
    } catch (e: Exception) {
        false
    }
}
