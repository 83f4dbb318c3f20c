/*
 * Suspending wrapper that asks the application's route manager to connect to the host and port
 * given at construction, returning whatever connect returns.
 */
package app.startup

import com.belvidex.phone.app.LabApplication

internal class ConnectRouteTask(
    private val app: LabApplication,
    private val host: String,
    private val port: Int
) {
    suspend fun run() = app.routeManager.connect(host, port)
}
