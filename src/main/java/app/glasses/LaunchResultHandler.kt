/*
 * Callback for the outcome of starting or restarting the link app on the glasses; source chooses
 * where the Boolean is reported.
 */
package app.glasses

import app.R
import android.util.Log

/**
 * 启动/重启结果回调：按 source 区分调用场景，把结果写入日志和对应状态。
 */
class LaunchResultHandler(
    private val kind: SessionHost,
    private val source: Int,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        when (source) {
            // StatusRunnable uses its auto-start mode here and writes to the activity log on the
            // UI thread.
            0 -> kind.activity.runOnUiThread(StatusRunnable(success, kind))
            1 -> {
                // The running flag is stored before logging; a failure is written to Logcat only,
                // not to the activity log.
                kind.qualerixLinkRunning = success
                if (success) {
                    kind.activity.log(kind.activity.getString(R.string.link_auto_started))
                } else {
                    Log.w("CompanionApp", "ensureQualerixLinkRunning: launch failed")
                }
            }
            2 -> {
                // Cleared whether or not the restart worked.
                kind.restarting = false
                kind.activity.log(kind.activity.getString(if (success) R.string.link_restarted else R.string.link_restart_failed))
            }
            3 -> {
                val activity = kind.activity
                activity.log(activity.getString(if (success) R.string.link_running else R.string.link_start_failed))
            }
            4 -> {
                val activity = kind.activity
                activity.log(activity.getString(if (success) R.string.link_running else R.string.link_start_failed))
                // Only source 4 also calls refresh, posted to the UI thread after the message is
                // logged.
                kind.activity.runOnUiThread { kind.refresh() }
            }
            else -> {
                val activity = kind.activity
                activity.log(activity.getString(if (success) R.string.link_running else R.string.link_start_failed))
            }
        }
    }
}
