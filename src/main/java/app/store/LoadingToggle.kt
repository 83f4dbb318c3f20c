/*
 * Runs a cache clear on the IO dispatcher while a loading flag is up, and refreshes the connection
 * list in result before the flag drops.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.mcp.registry.McpRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 先把 [loading] 置为 true，在 IO 调度器上执行 [CacheClearSuspend]，随后重置 [result] 并把 [loading] 置回 false */
class LoadingToggle(
    private val loading: MutableState<Boolean>,
    private val context: Context,
    private val result: MutableState<Any?>
) {

    suspend fun toggle() {
        setFlagState(loading, true)
        // CacheClearSuspend is cast to a suspend CoroutineScope lambda and called with the IO
        // scope as its receiver.
        withContext(Dispatchers.IO) {
            (CacheClearSuspend(context, null) as suspend CoroutineScope.() -> Unit)(this)
        }
        result.value = McpRegistry.listConnections()
        setFlagState(loading, false)
    }
}
