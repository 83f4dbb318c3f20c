/*
 * Loads the app list off the main thread and publishes it into resultState, keeping loadingState
 * true while the load runs.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.brew.ApkInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class LoadListAction(
    private val context: Context,
    private val loadingState: MutableState<Boolean>,
    private val resultState: MutableState<List<ApkInfo?>>,
) {

    suspend operator fun invoke() {
        loadingState.value = true
        val loadedApps = withContext(Dispatchers.IO) {
            (LoadAppSuspend(context, null) as suspend CoroutineScope.() -> List<ApkInfo?>)(this)
        }
        resultState.value = loadedApps
        // This is reached only after a load that does not throw; if the load throws, loadingState
        // stays true.
        loadingState.value = false
    }
}
