package app.settings

import app.tunnel.ConnectResult
import com.belvidex.phone.app.LabApplication

/** Resets the route and connects to the glasses on the adb port. */
suspend fun ConnectAdbTask(application: LabApplication): ConnectResult {
    // The route is dropped first, so the connect starts fresh, on the ADB port setting.
    application.routeManager.disconnect()
    val routeManager = application.routeManager
    val glassesIp = application.glassesIp
    return routeManager.connect(glassesIp, application.adbPort)
}
