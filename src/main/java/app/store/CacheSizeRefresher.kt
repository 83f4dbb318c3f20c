/*
 * Sets loading to true, runs ConnectionManager.prune on the IO dispatcher, resets resultState
 * through resetToDefault and then clears loading, in that order, so loading stays true for the
 * whole prune.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mcp.registry.McpServerConfig

internal class CacheSizeRefresher(
    private val loading: MutableState<Boolean>,
    private val context: Context,
    private val cacheStore: McpServerConfig,
    private val resultState: MutableState<Any?>,
) {
    suspend operator fun invoke() {
        setFlag(loading, true)
        withContext(Dispatchers.IO) { ConnectionManager.prune(context, cacheStore) }
        resetToDefault(resultState)
        setFlag(loading, false)
    }

}
