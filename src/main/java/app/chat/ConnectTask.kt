/*
 * Runnable wrapper that starts one AI request on an AiSessionState and sends it through the
 * session's queue when other requests are active. It only forwards its captured callbacks, strings
 * and flags, and their meaning is set by enqueueIfBusy and startRequest.
 */
package app.chat

import kotlin.jvm.internal.Ref

class ConnectTask(
    private val session: AiSessionState,
    private val onSuccess: Function1<Any, Any?>,
    private val onFailure: Function1<Any, Any?>,
    private val onCancel: Function1<Any, Any?>,
    private val onDone: Function1<Any, Any?>,
    private val action: Function2<Any, Any, Any?>,
    private val name: String,
    private val tag: String,
    private val label: String,
    private val detail: String,
    private val reason: String,
    private val extra: String,
    private val counter: Ref.IntRef,
    private val force: Boolean,
    private val silent: Boolean,
    private val quiet: Boolean,
    private val strict: Boolean,
    private val wait: Boolean,
    private val retry: Boolean
) : () -> Unit {
    override fun invoke() {
        // While other requests are active, try to queue this one; otherwise start it right away.
        val active = session.activeRequests.get()
        if (active > 0) {
            // The local Boolean extra shadows the String field, which is why the field is passed
            // as this.extra. A false result means the request was not queued and must start now.
            val extra = AiSessionState.enqueueIfBusy(
                session, onSuccess, onFailure, onCancel, onDone,
                action, this.extra, name, tag, label, detail, reason,
                counter, force, silent, quiet, strict, wait, retry
            )
            if (!extra) {
                // Both startRequest calls pass the same arguments in the same order, which differs
                // from the constructor's, and both end with false. Keep the two calls in step.
                session.startRequest(
                    name, action, onSuccess, tag, force, silent, quiet, strict,
                    label, wait, onFailure, onCancel, retry, detail, reason, onDone, false
                )
            }
        } else {
            session.startRequest(
                name, action, onSuccess, tag, force, silent, quiet, strict,
                label, wait, onFailure, onCancel, retry, detail, reason, onDone, false
            )
        }
    }
}
