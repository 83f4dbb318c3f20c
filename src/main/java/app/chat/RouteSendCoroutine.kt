package app.chat

import kotlinx.coroutines.CoroutineScope

class RouteSendCoroutine(
    @JvmField val client: RouteClient,
    @JvmField val address: String,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The port is the ADB port setting; only the address comes from the caller.
     */
    @JvmField
    val port: Int = client.app.adbPort

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val routeManager = client.app.getRouteManager()
        return routeManager.connect(address, port)
    }
}
