/*
 * Reports the Boolean outcome of an install or uninstall on the glasses: kind 0 picks uninstall
 * messages and any other kind picks install messages. Each branch clears the holder's pending
 * state and posts the matching localized status. It then signals onBusyChanged(false) and passes
 * the same Boolean to next, if one was given.
 */
package app.chat

import app.R

/**
 * 安装 / 卸载结果的回调
 */
class InstallResultCallback(
    private val installer: AiConversationHolder,
    private val next: Function1<Any?, Any?>?,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                // The value must be a Boolean; null or any other type throws here.
                val connected = value as Boolean
                val state = installer
                // Pending state is cleared before the status message or the busy change goes out.
                state.clearPending()
                val options = state.host
                val execute = options.onStatus
                // For example, true picks glass_app_uninstalled and false picks
                // glass_app_uninstall_failed.
                val templateRes = if (connected) R.string.glass_app_uninstalled else R.string.glass_app_uninstall_failed
                val argument = options.context.getString(templateRes)
                execute.invoke(argument)
                options.onBusyChanged.invoke(false)
                val nextFn = next
                // Next gets the raw result, so a chained caller can act on success or failure.
                nextFn?.invoke(value)
                Unit
            }
            else -> {
                val connected = value as Boolean
                val state = installer
                state.clearPending()
                val options = state.host
                val execute = options.onStatus
                val templateRes = if (connected) R.string.glass_app_installed else R.string.glass_app_install_failed
                val argument = options.context.getString(templateRes)
                execute.invoke(argument)
                options.onBusyChanged.invoke(false)
                val nextFn = next
                nextFn?.invoke(value)
                Unit
            }
        }
    }
}
