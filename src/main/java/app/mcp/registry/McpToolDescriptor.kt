package app.mcp.registry

import org.json.JSONObject

/**
 * 单个 MCP 工具描述. [title] is the server's own tool name; [name] is the same in a server's
 * listing and the agent's `mcp__<server>__<tool>` name once adopted. [inputSchema] is the tool's
 * parameter schema.
 */
data class McpToolDescriptor(
    val name: String,
    val title: String,
    val description: String,
    val inputSchema: JSONObject?,
)
