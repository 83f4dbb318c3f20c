/*
 * Runs one of several no-argument actions on a CxrLink, chosen by caseIndex: bringing the route up
 * or down, probing for a direct ADB endpoint, flushing the transcript, resuming suspended ambient
 * listening, returning the link's context, or resolving an endpoint through the route manager.
 * Route and endpoint cases go through runCatching, so a failure, including a failed LabApplication
 * cast, yields Unit or null instead of throwing.
 */
package app.glasses2

import app.tunnel.LeasePriority
import app.route.LocalForward
import app.tunnel.NoEndpoint
import app.route.PortProbe
import app.route.RemoteEndpoint
import app.ffmpeg.AdbEndpoint
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.runBlocking

class SessionCallable(
    val link: CxrLink,
    val caseIndex: Int,
) : () -> Any? {
    override operator fun invoke(): Any? = when (caseIndex) {
        0 -> {
            runCatching { (link.context as LabApplication).routeManager.bringUp() }
            Unit
        }
        1 -> runCatching {
            val application = link.context as LabApplication
            val glassesIp = application.glassesIp
            // Direct ADB to the glasses' address, only when the ADB port answers.
            if (!glassesIp.isBlank() && PortProbe.isOpen(application.adbPort, glassesIp)) {
                AdbEndpoint(glassesIp, application.adbPort, false)
            } else {
                null
            }
        }.getOrNull()
        2 -> {
            runCatching { (link.context as LabApplication).routeManager.tearDown() }
            Unit
        }
        8 -> {
            link.transcript.flush()
            Unit
        }
        10 -> {
            val ambient = link.ambient
            // Only a suspended ambient is resumed; its auto-resume job is cancelled and cleared
            // first so it cannot fire again afterwards.
            if (ambient.suspended) {
                ambient.autoResumeJob?.cancel()
                ambient.autoResumeJob = null
                ambient.resume()
            }
            Unit
        }
        12 -> link.context
        else -> runCatching {
            val application = link.context as LabApplication
            // runBlocking holds the calling thread until resolveEndpoint returns; any other
            // endpoint kind maps to null.
            when (val resolved = runBlocking { application.routeManager.resolveEndpoint() }) {
                is RemoteEndpoint -> AdbEndpoint(resolved.host, resolved.port, false)
                // A local forward is reached through the loopback address.
                is LocalForward -> AdbEndpoint("127.0.0.1", resolved.port, true)
                else -> null
            }
        }.getOrNull()
    }
}
