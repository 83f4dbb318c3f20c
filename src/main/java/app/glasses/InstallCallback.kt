package app.glasses

import app.brew.ApkInfo
import app.feedback.FailureNotice
import app.startup.InstallState
import app.startup.VerificationState

/**
 * The glasses' answer to an install of [info]'s glasses build under [key] (kind 0): the store is
 * free again, the toast and log tell it (InstallResultCallback), and on success the build counts
 * as installed there; a failure opens the error log.
 */
class InstallCallback(private val state: InstallStateHolder, private val key: String, private val info: ApkInfo, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        val activity = state.activity
        activity.runOnUiThread {
            InstallStateHolder.clearBusy(state, key)
            InstallResultCallback(state, key, info, 0).invoke(ok)
            val artifact = info.find("glasses")
            val pkg = artifact?.packageName
            if (ok && pkg != null) {
                activity.installCache.record(pkg, info.id, artifact.versionCode, info.version, true, "install")
                state.setStatus(pkg, InstallState.INSTALLED, VerificationState.VERIFIED)
            } else if (!ok) {
                FailureNotice(state, info, IllegalStateException(activity.getString(com.belvidex.phone.app.R.string.glasses_install_failed, info.name)), 8).run()
            }
        }
    }
}
