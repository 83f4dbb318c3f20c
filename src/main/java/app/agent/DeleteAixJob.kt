/*
 * Asks the glasses to delete an app's .aix file, first from the Download folder and then from the
 * assistant server's package folder. For each path it resolves an endpoint, sends the delete
 * request over WiFi or the Bluetooth forward, and records the reply or error text in lastReason. A
 * reply of "OK" ends the job with null, while "NOT_FOUND" on every path yields a dedicated
 * message.
 */
package app.agent

import android.util.Log
import app.tunnel.BtEndpoint
import app.tunnel.NoEndpoint
import app.tunnel.WifiConnected
import com.belvidex.phone.app.LabApplication
import java.io.IOException
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Delete the app's .aix file from the glasses, trying each candidate location in turn.
 * Returns null on success, else a human-readable reason.
 */
class DeleteAixJob(private val application: LabApplication, private val fileName: String) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        AgentToolkit.ensureGlassesWebServer(application)
        // Order matters: a success on the Download copy returns before the second path is tried.
        val paths = listOf(
            "/sdcard/Download/$fileName.aix",
            "/data/user_de/0/com.qualerix.os.sprite.assistserver/files/aiui/package/cxr/$fileName.aix",
        )
        // Only the latest path's outcome is kept, so the final message reflects the last path
        // tried.
        var lastReason: String? = null
        // The not-found message is returned only when this equals the number of paths.
        var notFoundCount = 0
        for (path in paths) {
            fun httpDelete(port: Int, host: String): String =
                AgentToolkit.deleteAixOnGlasses(port = port, fileName = path, host = host)
            try {
                val glassesIp = application.glassesIp
                // Blocks until resolveTunnel returns, then branches on the endpoint type.
                when (val result = runBlocking(EmptyCoroutineContext) { application.resolveTunnel(glassesIp) }) {
                    is WifiConnected -> try {
                        val updatedStatus = httpDelete(result.port, result.host)
                        lastReason = updatedStatus
                    } catch (e: IOException) {
                        Log.w("AiuiProject", "delete via WiFi ${result.host}:${result.port} failed " +
                                "(${e.javaClass.simpleName}: ${e.message}), 降级蓝牙隧道重试")
                        // If no forward exists for 8848, the original IOException is rethrown and
                        // turned into a failure text by the outer catch.
                        application.routeManager.switchToBluetooth()
                        // Retry through the Bluetooth tunnel's local forward of port 8848
                        val downgradePort = application.routeManager.forwardPort(8848) ?: throw e
                        val updatedStatus = httpDelete(downgradePort, "127.0.0.1")
                        lastReason = updatedStatus
                    }
                    is BtEndpoint -> {
                        val updatedStatus = httpDelete(result.port, "127.0.0.1")
                        lastReason = updatedStatus
                    }
                    is NoEndpoint -> {
                        val updatedStatus = "无法连接到眼镜（WiFi 与蓝牙隧道均不可用）"
                        lastReason = updatedStatus
                    }
                }
            } catch (e: Exception) {
                // Failures become text instead of escaping, so the loop still tries the next path.
                Log.e("AiuiProject", "deleteAixOnGlasses failed: $path", e)
                val updatedStatus = "删除请求失败：${e.message ?: e.javaClass.simpleName}"
                lastReason = updatedStatus
            }
            // Any other text, such as a failure message, falls through to the next path.
            when (lastReason) {
                "OK" -> return null                 // found + deleted
                "NOT_FOUND" -> notFoundCount += 1   // try the other candidate
            }
        }
        return when {
            // Example: both paths NOT_FOUND gives 2 == 2 and this message, while NOT_FOUND
            // followed by a failure returns that failure text.
            notFoundCount == paths.size -> "眼镜上未找到该应用的 .aix 文件"
            else -> lastReason ?: "删除失败"
        }
    }

    /**
     * agentId becomes fileName, so both paths end in agentId.aix.
     */
    companion object {
        /** Deletes the package of agent [agentId] from the glasses; null on success, else the reason. */
        suspend fun deleteFromGlasses(application: LabApplication, agentId: String): String? =
            kotlinx.coroutines.coroutineScope { DeleteAixJob(application, agentId).invoke(this) }
    }
}
