package app.chat

import kotlinx.coroutines.CoroutineScope

class RouteCallSuspendLambda(
    private val host: LongLivedChannelHolder,
    private val address: String,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The CoroutineScope argument is ignored; every connection uses the ADB port setting.
     */
    private val port: Int = host.app.adbPort

    override suspend fun invoke(p1: CoroutineScope): Any? {
        val routeManager = host.app.routeManager
        return routeManager.connect(address, port)
    }
}
