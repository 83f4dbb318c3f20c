/*
 * Fetches the package list and the disabled-package set on the IO dispatcher and writes them into
 * the caller's Compose state, raising the loading flag before the work and lowering it after. Each
 * fetch fails on its own: a failure is logged and leaves that state unchanged, and the second
 * fetch still runs.
 */
package adb.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import app.timer.AdbClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AppListLoadEffect(
    adbClient: AdbClient,
    showSystemState: MutableState<Boolean>,
    packagesState: MutableState<List<String>>,
    disabledState: MutableState<Set<String>>,
    loadingState: MutableState<Boolean>,
    queryState: MutableState<String>
  ) {
        Log.w("AppMgr", "LaunchedEffect start showSystem=${showSystemState.value}")

        loadingState.value = true
        queryState.value = ""

        try {
            packagesState.value = withContext(Dispatchers.IO) {
                adbClient.listPackages(showSystemState.value)
            }
        } catch (e: Throwable) {
            // Catching Throwable would also swallow cancellation, so it is rethrown to let the
            // coroutine stop.
            if (e is CancellationException) throw e
            Log.w("AppMgr", "listPackages FAILED: ${e.message}")
        }

        try {
            disabledState.value = withContext(Dispatchers.IO) {
                adbClient.listDisabled()
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            Log.w("AppMgr", "listDisabled FAILED: ${e.message}")
        }

        loadingState.value = false
    }
