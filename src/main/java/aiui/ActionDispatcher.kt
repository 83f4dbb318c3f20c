/*
 * Acts as one function object whose integer kind picks a small callback: storing a message in
 * AppState, formatting a LogEntry as a bullet line, passing a value to a LabApplication handler,
 * or checking network interfaces and their addresses. Each branch casts its argument to the type
 * that branch needs, so a wrong type for a kind throws ClassCastException.
 */
package aiui

import app.agent.AgentStep
import app.glasses2.ConnectionState
import com.belvidex.phone.app.LabApplication
import java.net.NetworkInterface
import java.util.Date

class ActionDispatcher(
    private val kind: Int,
) : (Any?) -> Any? {
    override operator fun invoke(it: Any?): Any? = when (kind) {
        0 -> {
            AppState.message.value = it as String
            Unit
        }
        // Produces a line such as "- [14:03:07] INFO: started", using the shared HH:mm:ss
        // formatter from AppLogger.
        1 -> buildString { append("- ["); append(AppLogger.timeFormat.format(Date((it as LogEntry).timestamp))); append("] "); append(it.level); append(": "); append(it.text) }
        2 -> Unit
        3 -> LabApplication.onFlagChanged(it as Boolean)
        4 -> LabApplication.onTextReceived(it as String)
        5 -> LabApplication.onSwitchChanged(it as Boolean)
        6 -> LabApplication.onConnectionStateChanged(it as ConnectionState)
        7 -> LabApplication.onAgentStep(it as AgentStep)
        // Keeps only interfaces that are up and not loopback; kinds 9 and 10 then stream their
        // addresses and map each to a non-empty host string or null.
        8 -> { (it as NetworkInterface).let { ni -> ni.isUp && !ni.isLoopback } }
        9 -> { (it as NetworkInterface).inetAddresses.asSequence() }
        10 -> { (it as java.net.InetAddress?)?.hostAddress?.takeIf { addr -> addr.isNotEmpty() } }
        11 -> { (it as NetworkInterface).let { ni -> ni.isUp && !ni.isLoopback } }
        12 -> { (it as NetworkInterface).inetAddresses.asSequence() }
        else -> { (it as java.net.InetAddress?)?.hostAddress?.takeIf { addr -> addr.isNotEmpty() } }
    }
}
