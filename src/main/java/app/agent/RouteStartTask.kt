/*
 * Connects localAddress on port 8848 through the application's routeManager and returns its
 * ConnectResult unchanged.
 */
package app.agent

import com.belvidex.phone.app.LabApplication

internal class RouteStartTask(private val application: LabApplication, private val localAddress: String) {
    suspend fun run(): app.tunnel.ConnectResult {
        val routeManager = application.routeManager
        val port = routeManager.connect(localAddress, 8848)
        return port
    }
}
