package app.mcp.registry

import org.json.JSONObject

/** 单个 MCP 工具描述 */
data class McpToolDescriptor(
    val name: String?,
    val title: String?,
    val description: String,
    val inputSchema: JSONObject?,
)
