/*
 * Continues the glasses reinstall flow after an uninstall. target is the caller's completion
 * callback: it is passed on to the next install step or called with false. Source 0 only forwards
 * the result to target on the UI thread.
 */
package app.glasses

import android.util.Log
import com.belvidex.phone.app.R

/**
 * 卸载结果处理器：按 source 区分调用场景，写日志后决定是否继续安装，
 * 失败时在重新安装流程里记录错误并回调 target(false)。
 */
class UninstallResultHandler(
    private val kind: SessionHost,
    private val target: ((Boolean) -> Unit)?,
    private val source: Int,
) : (Boolean) -> Unit {
    override operator fun invoke(success: Boolean) {
        when (source) {
            0 -> kind.activity.runOnUiThread { target?.invoke(success) }
            1 -> {
                // Source 1 is the reinstall path, where a failed uninstall ends the flow.
                val message = if (success) {
                    kind.activity.getString(R.string.settings_reinstall_glasses_logged_uninstalled)
                } else {
                    kind.activity.getString(R.string.settings_reinstall_glasses_logged_uninstall_failed)
                }
                kind.activity.log(message)
                kind.activity.runOnUiThread {
                    // Runs for both outcomes before the branch below.
                    Ui.busyDone(kind.activity)
                }
                if (!success) {
                    // The error is kept for the settings page before target(false) reports the
                    // failure.
                    kind.activity.settingsReinstallError =
                        kind.activity.getString(R.string.settings_reinstall_glasses_logged_uninstall_failed)
                    target?.invoke(false)
                } else {
                    kind.launch { kind.reinstallGlassesApp(target) }
                }
            }
            else -> {
                // For any other source an uninstall failure is not fatal: it is logged as a
                // no-action message and the install goes ahead either way.
                val messageRes = if (success) {
                    R.string.settings_reinstall_glasses_logged_uninstalled
                } else {
                    Log.w("QualerixLinkInstall", "卸载未成功（可能本就未安装），继续安装")
                    R.string.log_glasses_uninstall_local_no_action
                }
                kind.activity.log(kind.activity.getString(messageRes))
                kind.launch { kind.installGlassesApp(target) }
            }
        }
    }
}
