/*
 * Callback that runs once a CXRLink is available. It starts a SendAiSuspendWithLink coroutine on
 * the IO dispatcher in the session's link scope and hands over the link, every captured value and
 * a trailing null.
 */
package app.chat

import com.qualerix.cxr.link.CXRLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnLinkReadyAction(
    private val session: AiConversationService,
    private val deviceName: String,
    private val target: AsrSession,
    private val onReady: Function1<Any, Any?>,
    private val serial: String,
    private val flagF: Boolean,
    private val flagG: Boolean,
    private val flagH: Boolean,
    private val flagJ: Boolean,
    private val mode: String,
    private val flagL: Boolean,
    private val onError: Function1<Any, Any?>,
    private val timeoutMs: Long,
    private val flagP: Boolean,
    private val onResult: Function1<Any, Any?>,
    private val tag: String,
    private val label: String
) : Function1<CXRLink, Unit> {
    override operator fun invoke(link: CXRLink) {
        // launch returns at once and its Job is discarded, so the work can be cancelled only
        // through the scope. The cast types SendAiSuspendWithLink as the suspend block that launch
        // expects.
        session.link.scope.launch(
            Dispatchers.IO,
            block = SendAiSuspendWithLink(
                session, link, deviceName, target, onReady, serial,
                flagF, flagG, flagH, flagJ, mode, flagL, onError, timeoutMs,
                flagP, onResult, tag, label, null
            ) as suspend CoroutineScope.() -> Unit
        )
    }
}
