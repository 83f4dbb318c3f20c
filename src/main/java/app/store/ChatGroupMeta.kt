/*
 * Value record of one chat group, with the tool, MCP server and skill names it disables.
 */
package app.store

data class ChatGroupMeta(
    val id: String,
    val name: String,
    val createdAt: Long,
    val systemPrompt: String,
    val disabledTools: Set<String>,
    val disabledMcpServers: Set<String>,
    val disabledSkills: Set<String>,
)
