/*
 * Network callback that clears the application's cached route and logs a message whenever the
 * network becomes available, is lost or is unavailable. When the network becomes available it also
 * zeroes lastTimestamp on the cxrL link and resets that link, if cxrL exists.
 */
package app.startup

import android.net.ConnectivityManager
import android.net.Network
import app.logging.Logger
import com.belvidex.phone.app.LabApplication

internal class WifiRouteCallback(private val app: LabApplication) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        app.routeManager.clearCache()
        Logger.info("LabApplication", "WiFi 已接入，已清除线路缓存（下次操作优先走 WiFi）")
        val cxrL = app.cxrL ?: return
        cxrL.link.lastTimestamp = 0L
        cxrL.link.reset()
    }

    override fun onLost(network: Network) {
        app.routeManager.clearCache()
        Logger.info("LabApplication", "WiFi 已断开，已清除线路缓存（下次操作重新探测线路）")
    }

    override fun onUnavailable() {
        app.routeManager.clearCache()
        Logger.info("LabApplication", "WiFi 不可用，已清除线路缓存（下次操作重新探测线路）")
    }
}
