package app.tunnel

/** Where a glasses port can be reached: over Wi-Fi, through the Bluetooth tunnel, or not at all. */
sealed class ConnectResult

/** The glasses answer directly at [host]:[port] on Wi-Fi. */
data class WifiConnected(@JvmField val host: String, @JvmField val port: Int) : ConnectResult() {
    override fun toString(): String = "WiFi($host:$port)"
}

/** 127.0.0.1:[port] on the phone leads through the Bluetooth tunnel to the glasses' [remotePort]. */
data class BtEndpoint(@JvmField val port: Int, @JvmField val remotePort: Int) : ConnectResult() {
    override fun toString(): String = "BT(127.0.0.1:$port→$remotePort)"
}

/** 无端点可用。 */
object NoEndpoint : ConnectResult(), app.route.RouteEndpoint {
    override fun toString(): String = "None"
}
