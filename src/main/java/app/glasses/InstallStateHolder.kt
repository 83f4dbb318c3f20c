/*
 * Holds Compose-observable install and launch state for glasses packages, keyed by package name,
 * and hands background results back to the activity's UI thread. getInstallStatus derives a state
 * from the activity's installCache for one artifact. refreshTargetApps picks each app's "glasses"
 * artifact and passes the package list to GlassesStatusRefresher on an IO coroutine, tagged with a
 * new refreshGeneration number. setStatus and clearBusy write results back; clearBusy posts its
 * work with runOnUiThread, so it can be called from any thread.
 */
package app.glasses

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import app.brew.ApkInfo
import app.brew.BrewArtifact
import app.startup.InstallError
import app.startup.InstallState
import com.belvidex.phone.app.MainActivity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InstallStateHolder(@JvmField val activity: MainActivity) {
    @JvmField val busy = mutableStateOf(0)
    val installResults = mutableStateMapOf<String, QualerixLinkInstallResult>()
    @JvmField val pendingInstalls = LinkedHashMap<String, Int>()
    val installStatuses = mutableStateMapOf<String, InstallState>()
    val launchStatuses = mutableStateMapOf<String, InstallState?>()
    val statusDetails = LinkedHashMap<String, InstallError?>()
    /**
     * Compared by InstallStateSyncer with the generation it captured; a mismatch makes it drop its
     * results.
     */
    var generation = 0
    var refreshGeneration = 0

    fun postMessage(message: String) {
        activity.runOnUiThread { activity.log(message) }
    }

    fun getInstallStatus(app: ApkInfo, artifact: BrewArtifact): InstallState? {
        val pkg = artifact.packageName.takeUnless { it.isNullOrBlank() } ?: return null
        val install = activity.installCache[pkg] ?: return null
        return when {
            !install.installed -> InstallState.INSTALLED_UNKNOWN_VERSION
            // When both version codes are known, an update is flagged only if installed is lower
            // (installed 3, expected 5 gives UPDATE_AVAILABLE). If either is null, the let yields
            // null and the elvis falls back to checking whether the cached package name is
            // non-blank and differs from app.packageName.
            artifact.versionCode?.let { expected ->
                install.versionCode?.let { installed -> installed < expected }
            } ?: (install.packageName?.takeUnless { it.isNullOrBlank() }?.let { it != app.packageName } ?: false) -> {
                InstallState.UPDATE_AVAILABLE
            }
            else -> InstallState.INSTALLED
        }
    }

    fun refreshTargetApps(targetApps: List<ApkInfo>) {
        val packages = targetApps.mapNotNull { app ->
            val artifact = app.find("glasses") ?: return@mapNotNull null
            val pkg = artifact.packageName.takeUnless { it.isNullOrBlank() } ?: return@mapNotNull null
            pkg to (app to artifact)
        }.toMap()
        val requestedPackages = packages.keys.toList()
        // Returning here leaves refreshGeneration unchanged, so a request already in flight still
        // holds the newest number.
        if (requestedPackages.isEmpty() || !activity.cxrL.isConnected()) {
            return
        }

        // 每次请求递增序号，结果返回时只接受最新一次
        val requestGeneration = ++refreshGeneration
        activity.lifecycleScope.launch(Dispatchers.IO) {
            GlassesStatusRefresher(this@InstallStateHolder, requestedPackages, requestGeneration, packages).refresh()
        }
    }

    fun setStatus(packageName: String, status: InstallState?, error: InstallError?) {
        launchStatuses[packageName] = status
        statusDetails[packageName] = error
    }

    companion object {
        /** Ends the install under [key]: its progress and download are dropped and the store is free again. */
        @JvmStatic
        fun clearBusy(state: InstallStateHolder, key: String) {
            state.activity.runOnUiThread {
                state.activity.downloadProgress.remove(key)
                state.activity.downloadCancelJobs.remove(key)
                state.activity.updateBusy(false)
            }
        }
    }

}
