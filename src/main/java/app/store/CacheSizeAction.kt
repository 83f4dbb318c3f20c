package app.store

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.agent.AgentSession
import app.agent.MemoryStore
import app.text.ComposeHelpers

/**
 * Cache actions.
 * kind 0 = count the session files; with none, toast, else store the count and set [doneState];
 * any other kind = clear the memory store, reset the count and [doneState], then toast.
 */
internal class CacheSizeAction(
    private val kind: Int,
    private val context: Context,
    private val sizeState: MutableIntState,
    private val doneState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val count = AgentSession.listSessionFiles(context).size
                // With no session files, only a toast is shown, and sizeState and doneState keep
                // their old values.
                if (count <= 0) {
                    ComposeHelpers.showToast(context, app.R.string.no_cache_toast, context, 0)
                } else {
                    sizeState.intValue = count
                    doneState.value = true
                }
            }
            else -> {
                // The store is cleared before the count and done flag are reset, so both reflect
                // the cleared state when the toast appears.
                MemoryStore.clear(context)
                sizeState.intValue = 0
                doneState.value = false
                ComposeHelpers.showToast(context, app.R.string.cache_cleared_memory, context, 0)
            }
        }
    }
}
