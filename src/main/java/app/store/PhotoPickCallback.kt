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
     * Parameter order alone selects the kind: this one, with context first, sets kind 1.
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
    /**
     * This order, with scope first, sets kind 0, the picked-photo path.
     */
    constructor(scope: CoroutineScope, pickedUri: MutableState<*>, loadingState: MutableState<*>, context: Context, listState: MutableState<*>, errorState: MutableState<*>) {
        kind = 0
        this.context = context
        this.scope = scope
        this.pickedUri = pickedUri as MutableState<Any?>
        this.loadingState = loadingState as MutableState<Any?>
        this.listState = listState as MutableState<Any?>
        this.errorState = errorState as MutableState<Any?>
    }
    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                val succeeded = p0 as Boolean
                // The URI is read, then cleared whatever the outcome, so a cancelled pick never
                // leaves a stale URI for the next call.
                val uri = pickedUri.value as Uri?
                pickedUri.value = null
                if (succeeded && uri != null) {
                    // The loading flag is set before launching, so it is already on when the task
                    // starts.
                    setFlagState(loadingState as MutableState<Boolean>, true)
                    scope.launch(
                        block = LoadBitmapTask(context, uri, loadingState, listState, errorState)
                    )
                }
                return
            }
            else -> {
                val saved = p0 as McpServerConfig
                // For kind 1, pickedUri holds the server list returned by the upsert rather than a
                // URI, and loadingState is reset to null.
                val list = McpAuthManager.upsertServer(context, saved)
                pickedUri.value = list
                loadingState.value = null
                scope.launch { refreshServerTools(listState, context, saved, errorState) }
                return
            }
        }
    }
}
