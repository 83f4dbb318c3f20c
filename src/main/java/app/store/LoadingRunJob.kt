package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sets the loading flag, runs the load on the IO dispatcher, then clears the pending and
 * loading flags.
 */
class LoadingRunJob(
    val context: Context,
    val loadingState: MutableState<Boolean>,
    val pendingState: MutableState<Boolean>
) {
    /** Runs the load off the main thread, then clears both flags. */
    suspend fun run() {
        // Set before switching to IO so the loading state shows while the load runs.
        loadingState.value = true
        withContext(Dispatchers.IO) {
            (InitCoroutine(context, null) as suspend CoroutineScope.() -> Unit)(this)
        }
        // Reached only after the load returns; if it throws, both flags stay as they were.
        pendingState.value = false
        loadingState.value = false
    }
}
