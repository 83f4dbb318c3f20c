package app.mcp.registry

/**
 * An Authorization header here is never sent; the stored token replaces it. [timeout] is the
 * read timeout in seconds of the server's requests, as typed (blank: 60).
 */
data class McpServerConfig(
    val id: String,              // 稳定 ID
    val name: String = "",
    val url: String = "",        // 规范端点
    val stdioCommand: String = "",  // 非空 = stdio server：先拉 StdioBridge 子进程，宿主改连本机桥 URL
    val headers: Map<String, String> = emptyMap(),
    val enabled: Boolean = true,
    val trusted: Boolean = false,
    val addedAt: Long = System.currentTimeMillis(),
    val timeout: String = ""
)
