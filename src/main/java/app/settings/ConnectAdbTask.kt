package app.settings

import app.tunnel.ConnectResult
import com.belvidex.phone.app.LabApplication

/** Resets the route and connects to the glasses on the adb port. */
suspend fun ConnectAdbTask(application: LabApplication): ConnectResult {
    // The route is dropped first, so the connect starts fresh; 5555 is the adb TCP port.
    application.routeManager.disconnect()
    val routeManager = application.routeManager
    val glassesIp = application.glassesIp
    return routeManager.connect(glassesIp, 5555)
}
