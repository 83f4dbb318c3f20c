/*
 * Fills a list state with the result of FilterEnabledItemsSuspend, run on the IO dispatcher, only
 * when shouldLoad is true; otherwise the state is left untouched.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListLoader(
    private val shouldLoad: Boolean,
    private val appContext: Context,
    private val listState: MutableState<List<Any?>>,
) {
    suspend fun load() {
        if (!shouldLoad) return
        @Suppress("UNCHECKED_CAST")
        val all = withContext(Dispatchers.IO, FilterEnabledItemsSuspend(appContext, null) as suspend CoroutineScope.() -> List<Any?>)
        listState.value = all
    }
}
