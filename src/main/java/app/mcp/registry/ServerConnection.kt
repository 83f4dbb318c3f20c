/*
 * One server's connect outcome: its session, adopted and rejected tools, error text and the
 * endpoint used.
 */
package app.mcp.registry

class ServerConnection(
    @JvmField val config: McpServerConfig,
    val connected: Boolean,
    val sessionId: String?,
    val tools: List<McpToolDescriptor>,
    val error: String?,
    val rejected: List<String>,  // 未注册的工具名（括号内附原因）
    val endpoint: String         // 实际连接 URL（stdio 时为本机桥 URL）
) {
    /**
     * A stored error counts as disconnected even when connected is true.
     */
    val isConnected: Boolean get() = connected && error == null
}
