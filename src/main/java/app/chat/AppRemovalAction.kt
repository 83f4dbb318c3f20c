/*
 * Runs one of two operations on a connected CXRLink, chosen by kind: kind 0 uninstalls the package
 * and any other kind stops it. Both branches first post a localized status message naming the
 * package through the host's onStatus. Each then hands the link a result callback that carries
 * onDone for the later outcome. Invoke always returns Unit.
 */
package app.chat

import app.R
import com.qualerix.cxr.link.CXRLink

/**
 * 移除应用或停止应用运行的 Lambda 回调
 */
class AppRemovalAction(
    private val installer: AiConversationHolder,
    private val packageName: String,
    private val onDone: Function1<Any?, Any?>,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        // The cast throws ClassCastException if invoke gets anything other than a CXRLink.
        val arg2 = arg as CXRLink
        when (kind) {
            0 -> {
                val state = installer
                val options = state.host
                val state2 = options.onStatus
                val target = options.context.getString(R.string.glass_app_uninstalling, packageName)
                state2.invoke(target)
                // InstallResultCallback with kind 0 clears pending state, reports the uninstall
                // outcome and then passes the same Boolean on to onDone.
                val request = state.linkCallback(
                    onUninstall = InstallResultCallback(state, onDone, 0)
                )
                arg2.appUninstall(request)
            }
            else -> {
                val state = installer
                val options = state.host
                val state2 = options.onStatus
                val target = options.context.getString(R.string.glass_app_stopping, packageName)
                state2.invoke(target)
                // Stop results are handled by GlassStopCallback with the same onDone.
                val request = GlassStopCallback(state, packageName, onDone)
                arg2.appStop(request)
            }
        }
        return Unit
    }
}
