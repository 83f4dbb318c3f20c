package app.agent

import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the application's route manager to route [query] on port 8848.
 */
internal fun routeRequestCoroutine(
    application: LabApplication,
    query: String,
): suspend CoroutineScope.() -> Any? = {
    application.routeManager.connect(query, 8848)
}
