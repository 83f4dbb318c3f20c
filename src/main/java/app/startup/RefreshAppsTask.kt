/*
 * Reloads the activity's app list through RegistryFetcher2 on the IO dispatcher, then refreshes
 * install states and logs the outcome. When showDialog is true it also shows a toast at the start
 * and a result dialog at the end. activity.refreshing stays true for the whole run, and the run
 * lasts at least about 300 ms.
 */
package app.startup

import app.brew.RegistryFetcher2
import app.brew.SourceOptions
import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.ui.ToastHelper

class RefreshAppsTask(
    private val activity: MainActivity,
    private val showDialog: Boolean
) {
    suspend fun run() {
        activity.refreshing = true
        val currentTimeMillis = System.currentTimeMillis()
        if (showDialog) {
            ToastHelper.show(activity, R.string.refresh_apps_toast)
        }
        // Reads SourceOptions.sources and discards the value.
        SourceOptions.sources
        // Any throwable from building the fetcher, except cancellation, becomes a failure result
        // instead of propagating.
        val result = runCatching { withContext(Dispatchers.IO) { RegistryFetcher2(activity).fetch(this) } }
        // A cancellation caught by runCatching is rethrown after refreshing is cleared, so the
        // coroutine still cancels. Any other error goes to onFailure below.
        val cancellation = result.exceptionOrNull()
        if (cancellation is CancellationException) {
            activity.refreshing = false
            throw cancellation
        }
        result.onSuccess { index ->
            activity.apps = index.apps
            activity.refreshCachedGlassesInstallStates(index.apps)
            activity.refreshPhoneInstallStates(index.apps)
            // Incremented on each successful load, so code keyed on this counter sees a new value
            // after install states change.
            activity.installCheckTick = activity.installCheckTick + 1
            activity.log(activity.getString(R.string.status_apps_loaded, index.apps.size))
            if (showDialog) {
                activity.showRefreshDialog = true
                activity.refreshDialogSuccess = true
                activity.refreshDialogMessage = activity.getString(R.string.refresh_success, index.apps.size)
            }
        }
        result.onFailure { throwable ->
            activity.log(activity.getString(R.string.status_refresh_failed, if (throwable.message != null) throwable.message else throwable.javaClass.getSimpleName()))
            if (showDialog) {
                activity.showRefreshDialog = true
                activity.refreshDialogSuccess = false
                activity.refreshDialogMessage = activity.getString(R.string.refresh_failure, if (throwable.message != null) throwable.message else throwable.javaClass.getSimpleName())
            }
        }
        // For example, a fetch that finishes in 120 ms waits another 180 ms, while one that takes
        // 500 ms adds no delay.
        val currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis
        if (currentTimeMillis2 < 300) {
            delay(300 - currentTimeMillis2)
        }
        activity.refreshing = false
    }
}
