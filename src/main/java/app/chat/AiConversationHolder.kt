package app.chat

import android.content.Context
import android.os.Handler
import android.util.Log
import app.glasses2.CxrLink
import app.glasses2.LinkCallbackAdapter
import com.qualerix.cxr.link.CXRLink
import com.qualerix.cxr.link.callbacks.IGlassAppCbk
import com.qualerix.cxr.link.utils.CxrDefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs one operation at a time on an app of the glasses ("connectAndRun"): a photo request, the
 * Wi-Fi setup, an app's stop or uninstall. The operation ([CxrAppOperation]) names the app; when
 * it is the link app and the link is up the bound client serves it, else a client is bound for it
 * with the saved token and its CUSTOMAPP session set to that app. Its [CxrAppOperation.onReady]
 * then gets the client; a bind or session that fails, or a link not ready within the operation's
 * timeout ([ConnectTimeoutCheck]), ends it with the operation's message and failure callback.
 * [CxrLink.connector] holds the one instance; the operation callbacks read this holder's state
 * as `cxrSession` or `host`.
 */
class AiConversationHolder(@JvmField val link: CxrLink) {

    /** The state the operation callbacks read, under the names they use. */
    val cxrSession: AiConversationHolder get() = this
    val host: AiConversationHolder get() = this

    @JvmField val context: Context = link.context
    @JvmField val handler: Handler = link.handler
    @JvmField val scope: CoroutineScope = link.scope
    @JvmField val lock = Any()

    /** The operation that runs, until it ends, fails or times out. */
    @Volatile var pendingOperation: CxrAppOperation? = null

    /** A client is being bound for [pendingOperation]. */
    @Volatile var connecting = false

    /** The client for [pendingOperation] is bound and its session set. */
    @Volatile var linkReady = false

    /** True for about three seconds after an app was opened ([DelayedFlagReset]). */
    @Volatile var appJustOpened = false

    /** The operation's own client (not the link's), released when the operation ends. */
    @Volatile private var ownLink: CXRLink? = null

    /** A client kept after its operation ended (an app opened on it, [attachLink]). */
    @Volatile private var attached: CXRLink? = null

    val cxrlConnected: Boolean get() = link.connectionState.cxrlConnected
    val glassBtConnected: Boolean get() = link.connectionState.glassBtConnected

    val onStatus: (String) -> Unit get() = link.onStatus
    val onBusyChanged: (Boolean) -> Unit get() = link.onBusyChanged

    /**
     * Runs [op]: [sn] is the glasses' serial (for the log), [device] the glasses as the caller
     * knows them.
     */
    fun connectAndRun(sn: String, device: Any?, op: CxrAppOperation) {
        Log.i(TAG, "connectAndRun: ${op.packageName} sn=$sn")
        op.bindMessage?.let { if (op.showConnectionStatus) onStatus(it) else Log.i(TAG, it) }
        synchronized(lock) {
            pendingOperation = op
            connecting = true
            linkReady = false
        }
        val main = link.client
        if (op.packageName == link.linkPackage && main != null && link.isReady()) {
            ready(op, main, false)
            return
        }
        val token = link.token
        if (token.isNullOrEmpty()) {
            fail(op, op.bindFailureMessage, op.onBindFailure)
            return
        }
        val temp = CXRLink(context)
        temp.setCXRLinkCbk(object : LinkCallbackAdapter() {
            private var started = false

            override fun onCXRLConnected(isConnected: Boolean) {
                if (!isConnected || started) return
                started = true
                if (temp.configCXRSession(CxrDefs.CXRSession(CxrDefs.CXRSessionType.CUSTOMAPP, op.packageName))) {
                    ready(op, temp, true)
                } else {
                    handler.post { temp.disconnect() }
                    fail(op, op.configureFailureMessage, op.onFailure)
                }
            }
        })
        if (!temp.connect(token)) {
            fail(op, op.bindFailureMessage, op.onBindFailure)
            return
        }
        scope.launch { ConnectTimeoutCheck(op, this@AiConversationHolder).run() }
    }

    /** [connectAndRun], as the AI text send names it. */
    fun runOperation(sn: String, device: Any?, op: CxrAppOperation) = connectAndRun(sn, device, op)

    /** [connectAndRun], as the Wi-Fi setup names it ([address] is the glasses' Bluetooth address). */
    fun start(address: String, device: Any?, op: CxrAppOperation) = connectAndRun(address, device, op)

    private fun ready(op: CxrAppOperation, client: CXRLink, own: Boolean) {
        synchronized(lock) {
            if (pendingOperation !== op) {
                // Timed out or replaced meanwhile.
                if (own) handler.post { client.disconnect() }
                return
            }
            connecting = false
            linkReady = true
            if (own) ownLink = client
        }
        op.onReady(client)
    }

    private fun fail(op: CxrAppOperation, message: String, onFail: () -> Unit) {
        synchronized(lock) {
            if (pendingOperation === op) {
                pendingOperation = null
                connecting = false
            }
        }
        onStatus(message)
        onFail()
    }

    /** Keeps [client] after its operation ends (an app was opened on it). */
    fun attachLink(client: CXRLink) {
        attached = client
    }

    /** Ends the running operation: it is no longer pending and its own client is released. */
    fun clearPending() {
        val release = synchronized(lock) {
            pendingOperation = null
            connecting = false
            linkReady = false
            ownLink.also { ownLink = null }
        }
        if (release != null && release !== attached) handler.post { release.disconnect() }
    }

    fun finishOperation() = clearPending()

    /**
     * The app callbacks of an operation: each result is posted to the handler's thread and
     * handed to its function.
     */
    fun linkCallback(
        onInstall: Function1<Any, Any?>? = {},
        onOpen: Function1<Any, Any?> = {},
        onUninstall: Function1<Any, Any?> = {},
        onQuery: Function1<Any, Any?> = {},
    ): IGlassAppCbk = GlassAppCallback(this, onInstall, onUninstall, onOpen, onQuery)

    private companion object {
        const val TAG = "CxrLInstall"
    }
}
