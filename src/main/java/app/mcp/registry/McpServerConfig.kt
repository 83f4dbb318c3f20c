package app.mcp.registry

/**
 * An Authorization header here is never sent; the stored token replaces it.
 */
data class McpServerConfig(
    val id: String,              // 稳定 ID
    val name: String,
    val url: String,             // 规范端点
    val stdioCommand: String,    // 非空 = stdio server：先拉 StdioBridge 子进程，宿主改连本机桥 URL
    val headers: Map<String, String>,
    val enabled: Boolean,
    val trusted: Boolean,
    val addedAt: Long
)
