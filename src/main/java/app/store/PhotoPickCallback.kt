/*
 * Callback that takes a saved McpServerConfig and upserts it through McpAuthManager. It publishes
 * the returned list, clears the loading value and starts a tool refresh for that server in the
 * given scope. The states are stored unchecked as MutableState<Any?>, so the caller must pass
 * states whose types match what gets written.
 */
package app.store

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.mcp.registry.McpAuthManager
import app.mcp.registry.McpServerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shared by two callbacks; what each state field holds depends on kind.
@Suppress("UNCHECKED_CAST")
class PhotoPickCallback : Function1<Any?, Unit> {
    private val kind: Int
    private val context: Context
    private val scope: CoroutineScope
    private val pickedUri: MutableState<Any?>
    private val loadingState: MutableState<Any?>
    private val listState: MutableState<Any?>
    private val errorState: MutableState<Any?>
    /**
     * This is the only constructor, and it fixes kind at 1.
     */
    constructor(context: Context, scope: CoroutineScope, pickedUri: MutableState<*>, loadingState: MutableState<*>, listState: MutableState<*>, errorState: MutableState<*>) {
        kind = 1
        this.scope = scope
        this.pickedUri = pickedUri as MutableState<Any?>
        this.loadingState = loadingState as MutableState<Any?>
        this.context = context
        this.listState = listState as MutableState<Any?>
        this.errorState = errorState as MutableState<Any?>
    }
    override fun invoke(p0: Any?) {
        when (kind) {
            else -> {
                // The argument must be a McpServerConfig, or the cast throws before anything is
                // stored.
                val saved = p0 as McpServerConfig
                val list = McpAuthManager.upsertServer(context, saved)
                // Despite its name, pickedUri receives the server list that upsertServer returns.
                pickedUri.value = list
                loadingState.value = null
                // The refresh runs asynchronously after the state updates, so the list and loading
                // changes show before the tool results or errors arrive.
                scope.launch { refreshServerTools(listState, context, saved, errorState) }
                return
            }
        }
    }
}
