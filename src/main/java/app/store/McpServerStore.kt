package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.agent.ToolDispatcher
import app.mcp.registry.McpAuthManager
import app.mcp.registry.McpRegistry
import app.mcp.registry.McpServerConfig
import app.mcp.registry.McpToolDescriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Removes MCP server [serverId]: from `mcp_servers.json`, from the registry (its connection, tools
 * and stdio bridge), and its stored sign-in.
 */
fun removeServer(context: Context, serverId: String) {
    McpAuthManager.saveServers(context, McpAuthManager.loadServers(context).filterNot { it.id == serverId })
    McpRegistry.removeServer(context, serverId)
    context.getSharedPreferences("mcp_oauth_store", Context.MODE_PRIVATE).edit()
        .remove("access_$serverId").remove("refresh_$serverId").remove("expires_at_$serverId").apply()
}

/**
 * Reconnects [config] off the main thread, [loading] set meanwhile, then re-reads the
 * [connections] (a card's refresh, as the compiled-form callbacks run it).
 */
suspend fun refreshServerTools(loading: MutableState<Any?>, context: Context, config: McpServerConfig, connections: MutableState<Any?>) {
    loading.value = true
    withContext(Dispatchers.IO) { McpRegistry.syncServer(context, config) }
    connections.value = McpRegistry.listConnections()
    loading.value = false
}

/**
 * The agent's switches of MCP tools (`ai_tool_prefs`, `tool_enabled_<name>`): a tool the
 * registry adopts starts off until the user switches it on.
 */
object ToolPreferences {
    /** The MCP tools the connected servers offer. */
    class Catalog(val tools: List<McpToolDescriptor>)

    fun catalog(): Catalog = Catalog(McpRegistry.listConnections().flatMap { it.tools })

    fun isEnabled(context: Context, name: String): Boolean =
        context.getSharedPreferences("ai_tool_prefs", Context.MODE_PRIVATE).getBoolean("tool_enabled_$name", false)

    fun setEnabled(context: Context, name: String, enabled: Boolean) {
        context.getSharedPreferences("ai_tool_prefs", Context.MODE_PRIVATE).edit().putBoolean("tool_enabled_$name", enabled).apply()
        // The agent's tool list is rebuilt with the new switch.
        ToolDispatcher.bumpRevision()
    }
}
