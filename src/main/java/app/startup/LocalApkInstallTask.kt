/*
 * Starts installing a local APK through activity.cxrL and drives the activity's install progress,
 * status text and busy state. These fields are set before installApk is called. This method clears
 * the busy and installing flags only when installApk throws.
 */
package app.startup

import app.agent.MultiTaskCallback
import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.app.R
import java.io.File

class LocalApkInstallTask(private val activity: MainActivity, private val apkFile: File) {
    suspend fun run() {
        activity.isInstallingLocalApk = true
        activity.localApkInstallProgress = 0
        activity.localApkInstallStatus = activity.getString(R.string.local_apk_status_ready)
        activity.updateBusy(true)
        try {
            activity.localApkInstallStatus = activity.getString(R.string.action_install)
            activity.localApkInstallProgress = 20
            activity.cxrL.installApk(apkFile, MultiTaskCallback(3, activity, apkFile))
        } catch (e: Throwable) {
            activity.log(activity.getString(R.string.status_install_error, e.message ?: e.javaClass.simpleName))
            activity.localApkInstallStatus = activity.getString(R.string.status_install_error, e.message ?: e.javaClass.simpleName)
            activity.updateBusy(false)
            activity.isInstallingLocalApk = false
        }
    }
}
