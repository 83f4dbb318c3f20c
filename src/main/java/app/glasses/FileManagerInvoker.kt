/*
 * Runs one of three background jobs for the file manager, chosen by kind. Kind 0 builds a
 * ServiceHolder from the application. Kind 1 waits three seconds and then posts
 * FileManagerUiUpdate kind 10. Any other kind opens an ADB connection to the glasses and hands the
 * result to FileTaskRunnable on the UI thread. That connection job expects owner.stateList to
 * already hold a ServiceHolder, and it reports each outcome through UI-thread runnables.
 */
package app.glasses

import android.util.Log
import app.chat.MultiActionCallback
import app.chat.RouteSendCoroutine
import app.chat.ServiceHolder
import app.timer.AdbConnection
import app.tunnel.BtEndpoint
import app.tunnel.ConnectResult
import app.tunnel.NoEndpoint
import app.tunnel.WifiConnected
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext

class FileManagerInvoker(
    private val owner: FileManagerController,
    private val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val context = owner.activity.application as LabApplication
                ServiceHolder(context)
            }
            1 -> {
                // Thread.sleep blocks whichever thread calls invoke for the full three seconds.
                Thread.sleep(3000)
                val controller = owner
                controller.activity.runOnUiThread(FileManagerUiUpdate(owner, 10))
                Unit
            }
            else -> {
                try {
                    val holder = owner.stateList.value as ServiceHolder
                    val controller = owner
                    val activity = controller.activity

                    val glassesIp = activity.serverIp
                    val app = holder.app
                    // An unconfirmed glasses IP is replaced by the result of awaitGlassesIp(2000),
                    // and runBlocking holds this thread until it arrives.
                    val resolvedIp = if (app.glassesIpConfirmed) glassesIp else runBlocking { app.awaitGlassesIp(2000) }
                    val route = runBlocking(EmptyCoroutineContext, RouteSendCoroutine(holder, resolvedIp)) as ConnectResult

                    val (host, port) = when (route) {
                        is WifiConnected -> route.host to route.port
                        is BtEndpoint -> "127.0.0.1" to route.port
                        is NoEndpoint -> {
                            activity.runOnUiThread(FileManagerUiUpdate(controller, 8))
                            // Returning here skips both the connect and FileTaskRunnable, so only
                            // the no-route message of FileManagerUiUpdate kind 8 appears.
                            return kotlin.Unit
                        }
                    }
                    Log.i("FileManager", "Route: $route, connecting to $host:$port")
                    // Only Bluetooth routes acquire a channel, registered under "file-manager".
                    if (route is BtEndpoint) {
                        val holder = owner.stateList.value as ServiceHolder
                        holder.channelHolder.acquireChannel("file-manager")
                    }
                    val connection = AdbConnection(activity, port, host)
                    Log.i("FileManager", "Calling connect method")
                    val success = connection.connect(MultiActionCallback(controller, 5))
                    Log.i("FileManager", "Connection result: $success")
                    controller.activity.runOnUiThread(FileTaskRunnable(controller, success, connection, route))
                    Unit
                } catch (e: Exception) {
                    Log.e("FileManager", "Connection error: ${e.message}", e)
                    // Any exception from the IP lookup, route, channel or connect lands here and
                    // goes to FileErrorHandler kind 2 on the UI thread.
                    owner.activity.runOnUiThread(FileErrorHandler(owner, e, 2))
                    Unit
                }
            }
        }
    }
}
