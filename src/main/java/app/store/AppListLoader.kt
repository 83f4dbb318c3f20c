/*
 * Loads the app list on Dispatchers.IO through ContextCoroutine when the query starts with "@",
 * stores it in resultState and shows a no-results toast when the list is empty.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.text.ComposeHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun appListLoader(
    context: Context,
    queryState: MutableState<String>,
    resultState: MutableState<List<*>>,
) {
    // Any other query returns at once and leaves the earlier results untouched.
    if (!queryState.value.startsWith("@", false)) {
        return
    }
    val results = withContext(
        Dispatchers.IO,
        ContextCoroutine(context, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?,
    ) as List<*>
    resultState.value = results
    if (results.isEmpty()) {
        ComposeHelpers.showToast(context, R.string.app_search_no_results, context, 0)
    }
}
