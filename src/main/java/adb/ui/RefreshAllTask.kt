/*
 * Refreshes two pieces of app state, a package list and a set of disabled entries, each fetched on
 * the IO dispatcher while the loading flag is up and the message is cleared. The two fetches sit
 * in separate try blocks, so a failure in the first still lets the second run.
 */
package adb.ui

import androidx.compose.runtime.MutableState
import app.timer.AdbClient
import app.ui.compose.ViewHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshAllTask(
    loadingState: MutableState<Boolean>,
    messageState: MutableState<String>,
    repository: AdbClient,
    dataState: MutableState<Boolean>,
    packagesState: MutableState<List<String>>,
    disabledState: MutableState<Set<String>>
) {
    loadingState.value = true
    messageState.value = ""
    try {
        val cfg = withContext(Dispatchers.IO, StateCheckCoroutine(repository, dataState, null) as suspend CoroutineScope.() -> List<String>)
        packagesState.value = cfg
    } catch (e: Throwable) {
        ViewHelpers.logWarning("refreshAll listPackages FAILED: ", e.message, "AppMgr")
    }
    try {
        val targets = withContext(Dispatchers.IO, ConnectCoroutine(repository, null) as suspend CoroutineScope.() -> Set<String>)
        disabledState.value = targets
    } catch (e: Throwable) {
        ViewHelpers.logWarning("refreshAll listDisabled FAILED: ", e.message, "AppMgr")
    }
    loadingState.value = false
}
