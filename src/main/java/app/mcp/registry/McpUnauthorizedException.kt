package app.mcp.registry

import java.io.IOException

/** The MCP server answered 401: it wants a (new) OAuth token. */
class McpUnauthorizedException(message: String) : IOException(message)
