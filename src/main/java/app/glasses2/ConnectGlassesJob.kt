package app.glasses2

import com.belvidex.phone.app.LabApplication

/**
 * 连接眼镜：经 routeManager 连到眼镜 IP 的 ADB 端口，返回其结果。
 */
internal class ConnectGlassesJob(private val application: LabApplication) {
    /**
     * Returns whatever routeManager.connect yields for the stored glasses IP on the ADB port setting, without
     * checking it.
     */
    suspend operator fun invoke(): Any? {
        val route = application.routeManager
        val ip = application.glassesIp
        return route.connect(ip, application.adbPort)
    }
}
