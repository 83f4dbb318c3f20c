package app.agent

import com.belvidex.phone.app.LabApplication

internal class RouteStartTask(private val application: LabApplication, private val localAddress: String) {
    suspend fun run(): Int {
        val routeManager = application.routeManager
        // Passes 8848 as the port and returns whatever port start reports.
        val port = routeManager.start(localAddress, 8848)
        return port
    }
}
