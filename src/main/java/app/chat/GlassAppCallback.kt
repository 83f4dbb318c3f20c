/*
 * Adapts the link library's app callbacks in two modes chosen by constructor. Kind 0 completes a
 * single open-app operation, and kind 1 relays install, open, uninstall and query results to
 * stored functions. In kind 1, each result is posted to the session handler as a
 * BooleanCallbackRunnable carrying a code from 0 to 3, so those functions run on the handler's
 * thread. Resume and stop results are ignored in both modes.
 */
package app.chat

import app.R
import android.util.Log
import com.qualerix.cxr.Caps
import com.qualerix.cxr.link.CXRLink
import com.qualerix.cxr.link.callbacks.IGlassAppCbk
import kotlinx.coroutines.launch

// kind 0 handles the result of opening one app; kind 1 forwards app results to callbacks on the session handler.
class GlassAppCallback : IGlassAppCbk {
    private val kind: Int
    private val owner: AiConversationHolder
    /**
     * first, second and third hold different things per kind. For kind 0 they are the link, the
     * installedMsg string and the action string. For kind 1 they are the install, uninstall and
     * query functions.
     */
    private val first: Any?
    private val second: Any?
    private val third: Any?
    private val callback: Function1<Any, Any?>?

    public constructor(
        owner: AiConversationHolder,
        link: CXRLink,
        installedMsg: String?,
        action: String,
        callback: Function1<Any, Any?>?
    ) {
        this.kind = 0
        this.owner = owner
        this.first = link
        this.second = installedMsg
        this.third = action
        this.callback = callback
    }

    public constructor(
        owner: AiConversationHolder,
        original: Function1<Any, Any?>?,
        installCb: Function1<Any, Any?>,
        uninstallCb: Function1<Any, Any?>,
        queryCb: Function1<Any, Any?>
    ) {
        this.kind = 1
        this.owner = owner
        this.callback = original
        this.first = installCb
        this.second = uninstallCb
        this.third = queryCb
    }

    override fun onGlassAppResume(success: Boolean) {
        when (kind) {
            0 -> {}
            else -> {}
        }
    }

    override fun onInstallAppResult(success: Boolean) {
        when (kind) {
            0 -> {}
            else -> {
                Log.i("CxrLInstall", "glassAppCallback: onInstallAppResult(success=" + success + ")")
                owner.cxrSession.handler.post(BooleanCallbackRunnable(callback, success, 0))
            }
        }
    }

    override fun onOpenAppResult(success: Boolean) {
        when (kind) {
            0 -> {
                if (success) {
                    // The flag is set before the delayed reset is launched, and that reset clears
                    // it three seconds later.
                    owner.cxrSession.appJustOpened = true
                    val scope = owner.cxrSession.scope
                    scope.launch { DelayedFlagReset(owner).reset() }
                    owner.cxrSession.attachLink(first as CXRLink)
                    // The string stored from installedMsg is sent as the custom command, and the
                    // action string names the app in the status text below.
                    val action = second as String?
                    if (action != null) {
                        val sent = (first as CXRLink).sendCustomCmd(action, Caps())
                        owner.cxrSession.onStatus.invoke(owner.cxrSession.context.getString(R.string.glass_app_command_sent, action, sent))
                    }
                }
                // These steps run on both success and failure. The operation is finished before
                // the status, busy state and caller's callback are updated.
                owner.finishOperation()
                val summary = if (success) {
                    owner.cxrSession.context.getString(R.string.glass_app_opened, third as String)
                } else {
                    owner.cxrSession.context.getString(R.string.glass_app_open_failed, third as String)
                }
                owner.cxrSession.onStatus.invoke(summary)
                owner.cxrSession.onBusyChanged.invoke(false)
                callback?.invoke(success)
            }
            else -> {
                // Kind 1 routes results by field: open goes to second with code 1, uninstall to
                // first with code 2, query to third with code 3, and install to callback with code
                // 0.
                owner.cxrSession.handler.post(BooleanCallbackRunnable(second as Function1<Any, Any?>, success, 1))
            }
        }
    }

    override fun onQueryAppResult(success: Boolean) {
        when (kind) {
            0 -> {}
            else -> {
                owner.cxrSession.handler.post(BooleanCallbackRunnable(third as Function1<Any, Any?>, success, 3))
            }
        }
    }

    override fun onStopAppResult(success: Boolean) {
        when (kind) {
            0 -> {}
            else -> {}
        }
    }

    override fun onUnInstallAppResult(success: Boolean) {
        when (kind) {
            0 -> {}
            else -> {
                owner.cxrSession.handler.post(BooleanCallbackRunnable(first as Function1<Any, Any?>, success, 2))
            }
        }
    }
}
