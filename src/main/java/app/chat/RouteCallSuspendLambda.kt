package app.chat

import kotlinx.coroutines.CoroutineScope

class RouteCallSuspendLambda(
    private val host: LongLivedChannelHolder,
    private val address: String,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The CoroutineScope argument is ignored; every connection uses this fixed port.
     */
    private val port: Int = 5555

    override suspend fun invoke(p1: CoroutineScope): Any? {
        val routeManager = host.app.routeManager
        return routeManager.connect(address, port)
    }
}
