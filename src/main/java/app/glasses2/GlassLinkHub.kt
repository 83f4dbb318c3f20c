package app.glasses2

import android.content.Context
import android.util.Log
import app.chat.RelayTask
import app.chat.SwitchAction
import app.compose.RecordTask
import app.glasses.NamedThreadFactory
import com.qualerix.cxr.Caps
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * What the glasses' custom commands act on (qualerix.session.QualerixSession): speech, the
 * Wi-Fi status answer, the link app's hello, the photo button, tool confirmations and the TCP
 * relay the glasses use to reach the network through the phone ([proxyRelay]).
 */
class GlassLinkHub(@JvmField val link: CxrLink) {
    @JvmField val context: Context = link.context
    @JvmField val scope: CoroutineScope = link.scope

    /** Speech text from the glasses. */
    @JvmField val asrReceiver: AsrBridgeCoordinator = link.asr

    /** Takes the next `Wifi_Connect_Status` answer (set by [CxrLink.sendWifiConfig]). */
    @JvmField @Volatile var onWifiConnectStatus: ((String) -> Unit)? = null

    /** Told the link app's name on each hello. */
    @JvmField @Volatile var onLinkReady: ((String?) -> Unit)? = null

    // Hello: the settings pushed to the glasses after a hello, and what they were last set to.
    @JvmField @Volatile var helloSyncQueued = false
    @JvmField @Volatile var lastDeviceId: Long? = null
    @JvmField @Volatile var lastAlias: String? = null
    @JvmField @Volatile var userAlias: String? = null
    @JvmField @Volatile var lastVolume: Int? = null
    @JvmField @Volatile var userGlassVolume: Int? = null

    /** Pushes the user's glasses settings and switches after a hello from a new device. */
    fun syncAfterHello(deviceId: Long?) {
        try {
            userGlassVolume?.let { volume -> link.client?.setGlassVolume(volume) }
            if (deviceId != null) lastDeviceId = deviceId
            lastAlias = userAlias
            lastVolume = userGlassVolume
            link.syncDialogs(deviceId)
        } finally {
            helloSyncQueued = false
        }
    }

    /** The glasses' photo-ask button: photo from the glasses, answer back on them. */
    fun handlePhotoAsk() {
        link.asr.photoAskAction()
    }

    /** Tool confirmations asked on the glasses, answered by `belvidex_tool_confirm_result`. */
    @JvmField val toolConfirmations = ToolConfirmations()

    class ToolConfirmations {
        private val waiting = ConcurrentHashMap<String, CompletableDeferred<Boolean>>()

        /** The answer to confirmation [id], once the glasses give it. */
        fun register(id: String): CompletableDeferred<Boolean> = waiting.getOrPut(id) { CompletableDeferred() }

        /** Ids of the confirmations that wait. */
        fun pending(): List<String> = waiting.keys.toList()

        fun resolve(id: String, yes: Boolean) {
            waiting.remove(id)?.complete(yes) ?: Log.w(TAG, "tool confirm for unknown id $id")
        }
    }

    // ── TCP relay for the glasses ──────────────────────────────────────────────────────────

    /** The relay: requests run on [executor], one socket per session id. */
    val proxyRelay: GlassLinkHub get() = this
    @JvmField val executor: ExecutorService = Executors.newCachedThreadPool(NamedThreadFactory(2))
    @JvmField val sessions = ConcurrentHashMap<String, SocketConnection>()

    /** The sessions as the reader (SwitchAction 7) drops a closed one. */
    val connections: ConcurrentHashMap<String, SocketConnection> get() = sessions

    /** Opens a socket to [host]:[port] for [sessionId]; replies 10001 when connected, else 10000. */
    fun connect(type: String, fromScene: String, requestId: String, sessionId: String, host: String, port: Int) {
        sessions.remove(sessionId)?.let { close(it) }
        val conn = try {
            SocketConnection(Socket().apply { connect(InetSocketAddress(host, port), CONNECT_TIMEOUT_MS) }, sessionId)
        } catch (e: Exception) {
            Log.w(RELAY, "connect $host:$port failed sid=$sessionId", e)
            reply(type, fromScene, requestId, sessionId, "connect", "10000")
            return
        }
        sessions[sessionId] = conn
        Log.i(RELAY, "connect sid=$sessionId -> $host:$port")
        reply(type, fromScene, requestId, sessionId, "connect", "10001")
        executor.execute { SwitchAction(7, conn, this).invoke() }
    }

    /** Writes [payload] to the session's socket (RelayTask 3); replies 10001, or 10000 (unknown session, failed write). */
    fun sendData(type: String, fromScene: String, requestId: String, sessionId: String, payload: ByteArray?) =
        RelayTask(this, type, fromScene, requestId, sessionId, payload).run()

    /** Closes the session's socket (RecordTask 1); the disconnect event is sent whether or not it existed. */
    fun disconnect(type: String, fromScene: String, requestId: String, sessionId: String) =
        RecordTask(this, type, fromScene, requestId, sessionId, 1).run()

    /** Answers a request of the glasses. */
    fun reply(type: String, fromScene: String, requestId: String, sessionId: String, packetType: String, code: String) =
        send(header(type, fromScene, requestId, sessionId, packetType, code), null)

    /** Tells the glasses of an event on a session (closed, ...). */
    fun sendEvent(type: String, fromScene: String, requestId: String, sessionId: String, packetType: String, code: String) =
        send(header(type, fromScene, requestId, sessionId, packetType, code), null)

    /** Bytes read from a session's socket go to the glasses. */
    fun onData(conn: SocketConnection, bytes: ByteArray) {
        send(header("", "", "", conn.address, "data", "10001"), bytes)
    }

    private fun header(type: String, fromScene: String, requestId: String, sessionId: String, packetType: String, code: String) =
        JSONObject().put("type", type).put("fromScene", fromScene).put("requestId", requestId)
            .put("packetData", JSONObject().put("packetType", packetType).put("sessionId", sessionId).put("code", code))
            .toString()

    private fun send(header: String, bytes: ByteArray?) {
        val caps = Caps().apply {
            write("Proxy_NetResponse")
            write(header)
            if (bytes != null) write(bytes)
        }
        val code = link.sendProxyFrame(caps)
        if (code != 0) Log.w(RELAY, "proxy frame not sent: $code")
    }

    companion object {
        private const val TAG = "GlassLinkHub"
        private const val RELAY = "GlassProxyRelay"
        private const val CONNECT_TIMEOUT_MS = 10_000

        @JvmStatic
        fun close(conn: SocketConnection) = closeConnection(conn)

        @JvmStatic
        fun closeQuietly(conn: SocketConnection) = closeConnection(conn)

        @JvmStatic
        fun closeConnection(conn: SocketConnection) {
            conn.closed = true
            runCatching { conn.socket.close() }
        }
    }
}
