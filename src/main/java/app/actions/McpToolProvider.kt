/*
 * Exposes the tools of enabled MCP server connections to the agent, and runs a call by finding the
 * tool's server, attaching the stored bearer token and invoking the remote endpoint. Both paths
 * read the shared registry state on every access, so the tool list changes as servers connect or
 * drop. Lookup and connection failures are returned as text, not thrown.
 */
package app.actions

import android.content.Context
import app.agent.DeviceType
import app.agent.ToolRisk
import app.agent.TrustLevel
import app.agent.Verdict
import app.store.ToolPreferences
import com.belvidex.phone.app.LabApplication
import org.json.JSONObject

/**
 * 把已启用 mcp server 的远端 tool 暴露给 Agent 大脑。
 */
object McpToolProvider : ToolProvider {

  override
  val tools: List<ToolEntry> get() {
    val active = app.mcp.registry.McpRegistry
      .enabledConnections(app.mcp.registry.McpRegistry.state.connections)
    val out = mutableListOf<ToolEntry>()
    for (c in active) {
      for (t in c.tools) {
        // Only the tools switched on on the servers page reach the agent.
        if (!ToolPreferences.isEnabled(LabApplication.getInstance(), t.name)) continue
        out += ToolEntry(
          name = t.name,
          group = "mcp",
          displayNameRes = R.string.mcp_tool_label,
          descriptionRes = R.string.mcp_tool_label,
          dynamicName = "${c.config.name} · ${t.title}",
          dynamicDescription = t.description,
          category = DeviceType.MCP,
          risk = if (c.config.trusted) ToolRisk.LOCAL_SIDE_EFFECT
                   else ToolRisk.EXTERNAL_SIDE_EFFECT,
          confirmPolicy = Verdict.PROCEED,
          contentTrust = TrustLevel.UNTRUSTED_EXTERNAL,
          statusText = "正在调用 ${t.title}…",
          schema = JSONObject().put("type", "function").put("function", JSONObject().put("name", t.name).put("description", t.description).put("parameters", t.inputSchema)),
        )
      }
    }
    return out
  }

  override
  fun execute(ctx: Context, name: String, args: JSONObject): String {
    val holder = app.mcp.registry.McpRegistry.state
    // The index maps each agent-facing tool name to a pair of server id and the name the server
    // itself uses.
    val route = holder.toolIndex[name]
      ?: return "未知的 MCP 工具：$name（对端可能已断开，请刷新服务器列表）"
    val (serverId, mcpName) = route
    val conn = holder.connections[serverId] ?: return "MCP server 未连接"
    if (!conn.isConnected) {
      return "MCP server「${conn.config.name}」当前不可用：${conn.error ?: "已断开"}"
    }
    // Configured Authorization headers are dropped in any letter case, so only the stored bearer
    // token is sent; if there is no token, no Authorization header is sent.
    val headers = buildMap {
      putAll(conn.config.headers.filterKeys { !it.equals("Authorization", ignoreCase = true) })
      app.mcp.registry.McpAuthManager.getBearerToken(ctx, serverId)?.let {
        put("Authorization", it)
      }
    }
    var result = app.mcp.registry.McpInvoker.invoke(
      conn.endpoint, conn.sessionId, headers, mcpName, args, conn.config.timeout)
    // 401：尝试刷新一次再重试
    if (result.contains("未授权（401）") && app.mcp.registry.McpAuthManager.hasToken(ctx, serverId)) {
      // The call is retried only when refreshToken returns null; any other return value keeps the
      // first result.
      if (app.mcp.registry.McpAuthManager.refreshToken(ctx, serverId, conn.config.url) == null) {
        // 刷新后用新 token 重试
        val retryHeaders = buildMap {
          putAll(conn.config.headers.filterKeys { !it.equals("Authorization", ignoreCase = true) })
          app.mcp.registry.McpAuthManager.getBearerToken(ctx, serverId)?.let {
            put("Authorization", it)
          }
        }
        result = app.mcp.registry.McpInvoker.invoke(
          conn.endpoint, conn.sessionId, retryHeaders, mcpName, args, conn.config.timeout)
      }
    }
    return result
  }

  override
  /**
   * Read straight from the index, without the ToolPreferences filter that tools applies.
   */
  val toolNames: Set<String> get() = app.mcp.registry.McpRegistry.state.toolIndex.keys.toSet()
}
