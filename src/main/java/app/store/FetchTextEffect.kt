/*
 * Runs a search for the query on the IO dispatcher, then stores the text it returns and whether
 * that text is null in the two Compose states.
 */
package app.store

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchTextEffect(
    private val query: String,
    private val isEmptyState: MutableState<Boolean>,
    private val textState: MutableState<String?>,
) {
    suspend fun run(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) {
            SearchExecutor(query).execute()
        }
        isEmptyState.value = result == null
        textState.value = result
    }
}
