/*
 * Wraps one suspending connect call on the application's route manager for a fixed route.
 */
package app.agent

import com.belvidex.phone.app.LabApplication

class RouteCallCoroutine(val application: LabApplication, val route: String) {
    suspend fun invoke(): Any? = application.routeManager.connect(route, 8848)
}
