package app.state

import app.mcp.registry.ServerConnection

/**
 * One snapshot of the MCP registry: the connection of each server by id, and the owner of each
 * adopted tool by its agent-side name, as (server id, the server's own tool name).
 */
class ConnectionHolder(
    val connections: Map<String, ServerConnection>,
    val toolIndex: Map<String, Pair<String, String>>,
)
