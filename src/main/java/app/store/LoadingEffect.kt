/*
 * Loads one page on the IO dispatcher while a shared refreshing flag is set.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.mcp.registry.McpServerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LoadingEffect(
    refreshing: MutableState<Boolean>,
    context: Context,
    offset: McpServerConfig,
    pageOffset: MutableState<Int>
) {
    // The flag is cleared only after onPageLoaded returns. If loadPage throws, it stays true.
    refreshing.value = true
    withContext(Dispatchers.IO) {
        loadPage(context, offset)
    }
    onPageLoaded(pageOffset)
    refreshing.value = false
}
