package app.chat

import com.qualerix.cxr.link.CXRLink

// The two ends of the glasses' Wi-Fi setup (GlassesWifiConfigTask's link-app operation).

/**
 * The link app is ready: [ssid] and [password] go to it, and its answer (joined, message) goes to
 * [result]; the operation ends and the link is no longer busy. Kind 1 is the Wi-Fi setup's.
 */
class WifiCredentialsAction(
    private val ssid: String,
    private val password: String,
    private val holder: AiConversationHolder,
    private val result: (Any?, Any?) -> Unit,
    private val kind: Int,
) : (CXRLink) -> Any? {
    override fun invoke(client: CXRLink): Any? {
        holder.link.sendWifiConfig(ssid, password) { ok, message ->
            holder.clearPending()
            holder.onBusyChanged(false)
            result(ok, message)
        }
        return Unit
    }
}

/**
 * The link app could not be reached: the link is no longer busy and [result] gets the failure with
 * the operation's status text. Kind 0 is the Wi-Fi setup's.
 */
class WifiFailureAction(
    private val kind: Int,
    private val holder: AiConversationHolder,
    private val result: (Any?, Any?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        holder.onBusyChanged(false)
        result(false, holder.link.lastMessage ?: "")
    }
}
