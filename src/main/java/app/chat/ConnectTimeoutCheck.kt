/*
 * Suspending timeout guard that sleeps for the operation's timeoutMillis, then reads and clears
 * the session's pending state under the session lock.
 */
package app.chat

import android.util.Log

// Fails the pending operation if the link is still not ready when its timeout expires.
class ConnectTimeoutCheck(
    private val request: CxrAppOperation,
    private val owner: AiConversationHolder
) {
    suspend fun run() {
        kotlinx.coroutines.delay(request.timeoutMillis)
        val lock = owner.cxrSession.lock
        synchronized(lock) {
            // This identity check stops a timer from an earlier operation from failing a newer
            // operation that replaced it.
            if (owner.cxrSession.pendingOperation === request) {
                if (!owner.cxrSession.linkReady) {
                    Log.e(
                        "CxrLInstall",
                        "connectAndRun: TIMEOUT after " + request.timeoutMillis + "ms, session.cxrlConnected=" + owner.cxrSession.cxrlConnected + ", session.glassBtConnected=" + owner.cxrSession.glassBtConnected
                    )
                    // Session state is reset before the status text and onFailure run, and all of
                    // this happens inside the lock.
                    owner.cxrSession.pendingOperation = null
                    owner.cxrSession.connecting = false
                    owner.cxrSession.onStatus.invoke(request.timeoutMessage)
                    request.onFailure.invoke()
                }
            }
        }
    }
}
