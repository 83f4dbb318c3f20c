package app.store

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SessionLoader2(loadingState: MutableState<Boolean>, listState: MutableState<List<*>>) {
    // The flag is raised before switching threads, so loading shows at once.
    loadingState.value = true
    // Load off the main thread, then publish the result
    listState.value = withContext(Dispatchers.IO) { loadSkills() }
    loadingState.value = false
}
