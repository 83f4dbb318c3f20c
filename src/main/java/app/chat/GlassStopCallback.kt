/*
 * Completes a stop-app operation. Only the stop result is acted on, and every other app callback
 * does nothing.
 */
package app.chat

import app.R
import com.qualerix.cxr.link.callbacks.IGlassAppCbk

class GlassStopCallback(
    private val owner: AiConversationHolder,
    private val name: String,
    private val onDone: Function1<Any, Any?>?
) : IGlassAppCbk {
    override fun onGlassAppResume(success: Boolean) {}

    override fun onInstallAppResult(success: Boolean) {}

    override fun onOpenAppResult(success: Boolean) {}

    override fun onQueryAppResult(success: Boolean) {}

    override fun onStopAppResult(success: Boolean) {
        // The operation is finished first, then the status text, busy false and onDone receive the
        // outcome. Success and failure differ only in the status string.
        owner.finishOperation()
        val summary = if (success) {
            owner.cxrSession.context.getString(R.string.glass_app_stopped, name)
        } else {
            owner.cxrSession.context.getString(R.string.glass_app_stop_failed, name)
        }
        owner.cxrSession.onStatus.invoke(summary)
        owner.cxrSession.onBusyChanged.invoke(false)
        onDone?.invoke(success)
    }

    override fun onUnInstallAppResult(success: Boolean) {}
}
