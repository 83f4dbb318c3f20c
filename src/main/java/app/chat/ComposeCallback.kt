/*
 * Acts as a one-argument callback whose behaviour is picked by kind, with the six untyped
 * constructor slots cast to different types in each branch. Kind 0 starts an app on the link it is
 * given and routes the start result through an AppStartCallback. Kind 4 stores a server config's
 * new enabled flag and then refreshes that server's tools in a coroutine. Any other kind draws the
 * memory rows into the given lazy list. Every branch returns Unit.
 */
package app.chat

import app.connection.ConnectionHolder
import app.filemanager.ui.ListIndexGetter
import app.glasses.MainActivityCallback
import app.glasses2.CxrLink
import app.mcp.registry.McpAuthManager
import app.mcp.registry.McpServerConfig
import app.store.memoryItems
import app.store.refreshServerTools
import com.qualerix.cxr.link.CXRLink

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import android.content.Context

/**
 * The slots have no fixed types, so if the slot order for a kind is wrong, the cast fails with
 * ClassCastException when invoke runs, not when the object is built.
 */
class ComposeCallback(val owner: Any?, val state: Any?, val scope: Any?, val context: Any?, val callback: Any?, val counter: Any?, val kind: Int) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any {
        return when (kind) {
        0 -> {
                val link = p1 as CXRLink
                val holder = owner as ConnectionHolder
                val conv = (holder.link as CxrLink).conversation
                val mainCallback = counter as MainActivityCallback
                val appId = state as String; val routeName = scope as String; val appName = context as String; val tag = callback as String
                // The conversation is copied with cb swapped for an AppStartCallback that carries
                // the four strings, the link, the holder and the main callback, so the start
                // result comes back with that context.
                link.appStart("com.belvidex.rokidlink.MainActivity", conv.copy(cb = AppStartCallback(appId, routeName, appName, tag, link, holder, mainCallback, 0)))
                Unit
            }
        // Kinds 1-3 stand in ComposeCallbackMissingKinds.kt, out of the build.
        4 -> {
                val enabled = p1 as Boolean
                // The flag is applied to a copy, so the owner config keeps its old value, and the
                // list that upsertServer returns replaces the whole list in state.
                val updated = (owner as McpServerConfig).copy(enabled = enabled)
                val ctx = state as Context
                (context as MutableState<List<McpServerConfig>?>).value = McpAuthManager.upsertServer(ctx, updated)
                // Tool refresh is launched only after the list state is written, and it reports
                // into the status and tools states.
                val statusState = callback as MutableState<Any?>
                val toolsState = counter as MutableState<Any?>
                (scope as CoroutineScope).launch { refreshServerTools(statusState, ctx, updated, toolsState) }
                Unit
            }
        else -> {
                p1 as LazyListScope
                // The rows stand in memoryItems, which the memory page's list calls.
                p1.memoryItems(owner as MutableState<List<Pair<Int, String>>>, state as MutableIntState, scope as MutableState<String>, context as Context, callback as () -> Unit, counter as MutableIntState)
                Unit
            }
        }
    }
}
