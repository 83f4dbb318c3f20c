package app.chat

import app.tunnel.ConnectResult
import kotlinx.coroutines.CoroutineScope

class RouteSendCoroutine(
    @JvmField val client: ServiceHolder,
    @JvmField val address: String,
) : suspend (CoroutineScope) -> ConnectResult {
    /**
     * The port is the ADB port setting; only the address comes from the caller.
     */
    @JvmField
    val port: Int = client.app.adbPort

    override suspend fun invoke(scope: CoroutineScope): ConnectResult {
        val routeManager = client.app.routeManager
        return routeManager.connect(address, port)
    }
}
