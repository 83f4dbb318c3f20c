package app.store

import android.content.Context
import app.agent.ToolDispatcher
import app.mcp.registry.McpRegistry
import app.plugins.PluginRegistry

/** What the group editor hands back: the group's [name] and [preamble], and what it switches on. */
data class SessionGroupDraft(
    val name: String,
    val preamble: String,
    val builtinToolNames: Set<String>,
    val mcpServerIds: Set<String>,
    val pluginPackages: Set<String>,
)

/** Every tool, MCP server and skill a group can switch on or off. */
object GroupOptions {
    fun tools(): Set<String> = ToolDispatcher.registry().tools.filter { !it.hidden }.map { it.name }.toSet()

    fun mcpServers(): Set<String> = McpRegistry.listConnections().map { it.config.id }.toSet()

    fun skills(context: Context): Set<String> = PluginRegistry.installed(context).map { it.packageName }.toSet()
}

/** Adds the drafted group; a group keeps what it switches off, so the rest of each list. */
fun SessionGroupDraft.create(context: Context): ChatGroupMeta =
    ChatStore.createGroup(name, preamble, GroupOptions.tools() - builtinToolNames,
        GroupOptions.mcpServers() - mcpServerIds, GroupOptions.skills(context) - pluginPackages)

/** Writes the draft over group [id]. */
fun SessionGroupDraft.update(context: Context, id: String) =
    ChatStore.updateGroup(id, name, preamble, GroupOptions.tools() - builtinToolNames,
        GroupOptions.mcpServers() - mcpServerIds, GroupOptions.skills(context) - pluginPackages)

/** The sessions as the session list shows them: pinned first, then newest. */
class SessionsSnapshot(val ungrouped: List<ChatSessionMeta>, val groups: List<GroupedSessions>)

class GroupedSessions(val group: ChatGroupMeta, val sessions: List<ChatSessionMeta>)

fun sessionsSnapshot(): SessionsSnapshot {
    val order = compareByDescending<ChatSessionMeta> { it.pinned }.thenByDescending { it.updatedAt }
    val sorted = ChatStore.sessions.sortedWith(order)
    val groups = ChatStore.groups.sortedBy { it.name.lowercase() }
    val known = groups.map { it.id }.toSet()
    return SessionsSnapshot(
        sorted.filter { it.groupId !in known },
        groups.map { g -> GroupedSessions(g, sorted.filter { it.groupId == g.id }) },
    )
}
