package app.agent

import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.app.R
import java.io.File

/**
 * The glasses' answer to the install of a picked local APK (kind 3): the Tools page's progress
 * ends and says how it went; the store is free again.
 */
class MultiTaskCallback(private val kind: Int, private val activity: MainActivity, private val apk: File) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        activity.runOnUiThread {
            activity.localApkInstallProgress = if (ok) 100 else 0
            activity.localApkInstallStatus = activity.getString(if (ok) R.string.local_apk_installed else R.string.local_apk_failed, apk.name)
            activity.log(activity.localApkInstallStatus)
            activity.isInstallingLocalApk = false
            activity.updateBusy(false)
        }
    }
}
