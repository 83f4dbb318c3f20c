/*
 * Runnable with two modes fixed by the constructor used. run casts target back to the type that
 * constructor stored, so kind and target must stay paired; LaunchResultHandler posts the
 * auto-start mode with runOnUiThread.
 */
package app.glasses

import app.R
import android.util.Log

// kind 0：眼镜端自动启动结果；其余：设置忙碌状态，结束时清空安装结果。
class StatusRunnable : Runnable {
    private val kind: Int
    private val target: Any
    private val flag: Boolean

    constructor(holder: InstallStateHolder, busy: Boolean) {
        this.kind = 1
        this.target = holder
        this.flag = busy
    }

    constructor(success: Boolean, installer: SessionHost) {
        this.kind = 0
        this.flag = success
        this.target = installer
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Success reaches both the activity log and Logcat; failure goes to Logcat only.
                if (flag) {
                    val activity = (target as SessionHost).activity
                    activity.log(activity.getString(R.string.link_auto_started))
                    Log.i("CompanionApp", "QualerixLink auto-started on glasses")
                } else {
                    Log.w("CompanionApp", "QualerixLink auto-start failed")
                }
            }
            else -> {
                // Only the InstallStateHolder constructor sets a kind other than 0, so this cast
                // matches what was stored.
                val holder = target as InstallStateHolder
                holder.activity.busy = flag
                if (!flag) {
                    holder.installResults.clear()
                }
            }
        }
    }
}
