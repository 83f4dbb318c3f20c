/*
 * Keeps a snapshot of MCP server connections and an index of which server owns each local tool
 * name, and connects servers into that snapshot. A connect runs under a lock for its server id. It
 * may first start a local stdio bridge for a loopback URL, then checks the URL, opens a session,
 * lists the tools and turns each one into a function declaration under a prefixed local name.
 * Every outcome, success or failure, goes through updateState, which rebuilds the owner index,
 * replaces the snapshot and refreshes the dispatcher. A 401 leads to one token refresh and one
 * retry.
 */
package app.mcp.registry

import android.content.Context
import android.util.Log
import app.actions.McpToolProvider
import androidx.compose.runtime.mutableStateOf
import app.agent.ToolDispatcher
import app.agent.SchemaValidator
import app.state.ConnectionHolder
import app.store.launchMcpOAuth
import app.ui.compose.ViewHelpers
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * MCP 注册表：维护各 server 的连接状态与工具归属快照。
 * 快照通过 volatile 整体替换，读取无锁。
 */
object McpRegistry {

    /**
     * Reassigned only by updateState because the setter is private, so a reader gets the
     * connections and tool index that were built together.
     */
    @Volatile
    internal var state = ConnectionHolder(emptyMap(), emptyMap())
        private set

    /** The ids of the connected servers that offer a tool named [skill] (ReceiverDelegate 7). */
    fun findServersUsingSkill(skill: String): List<String> =
        listConnections().filter { c -> c.tools.any { it.name == skill } }.map { it.config.id }

    /** 同步快照（不触网），按 server id 排序 */
    fun listConnections(): List<ServerConnection> =
        state.connections.values.sortedBy { it.config.id }

    /** One lock per server id: connects of one server run one after another. */
    private val connectLocks = java.util.concurrent.ConcurrentHashMap<String, Any>()

    /**
     * Connects of one server wait for each other (the sign-in's reconnect and the page's refresh
     * would otherwise spend the same single-use refresh token, and the later result would land first).
     */
    fun connectServer(ctx: Context, config: McpServerConfig): String? =
        synchronized(connectLocks.computeIfAbsent(config.id) { Any() }) { connectOne(ctx, config) }

    /** 连接单个 server（阻塞）：成功返回 null，失败返回错误文案 */
    private fun connectOne(ctx: Context, config: McpServerConfig): String? {
        // stdio server：先起本机桥拿 URL（进程已起则复用）；宿主对它走既有 http 分支
        var url = config.url
        if (config.stdioCommand.isNotBlank()) {
            // The fast path reuses a bridge result already in entries. The locked block reads
            // entries again before calling start, so a caller that waited on the per-id lock can
            // reuse a result stored while it waited.
            val existed = StdioBridge.entries[config.id]
            val result = existed?.result
                ?: synchronized(StdioBridge.locks.computeIfAbsent(config.id) { Object() }) {
                    StdioBridge.entries[config.id]?.result ?: StdioBridge.start(ctx, config)
                }
            // A failed start leaves port null. The failure is stored as a disconnected entry with
            // the configured URL as its endpoint, and the exception message (or the fixed text) is
            // returned.
            val port = result.getOrNull()
            if (port == null) {
                val err = result.exceptionOrNull()?.message ?: "stdio 桥启动失败"
                putConnection(config, ServerConnection(config, false, null, emptyList(), err, emptyList(), config.url))
                return err
            }
            // Plain loopback http, which validateUrl lets through.
            url = "http://127.0.0.1:$port"
        }
        // The URL is checked before any network call. A rejected URL is stored as a failed entry
        // so the page can show why.
        val urlError = validateUrl(url)
        if (urlError != null) {
            putConnection(config, ServerConnection(config, false, null, emptyList(), urlError, emptyList(), url))
            return urlError
        }
        // On success connectRemote has already stored the connected entry. Any error string
        // replaces the previous entry with a failed one, which drops that server's tools from the
        // index.
        val connectError = connectRemote(ctx, config, url, retried = false) ?: return null
        putConnection(config, ServerConnection(config, false, null, emptyList(), connectError, emptyList(), url))
        return connectError
    }

    /**
     * Returns null on success or an error text. retried marks the attempt after a token refresh,
     * so a second 401 does not refresh again.
     */
    private fun connectRemote(ctx: Context, config: McpServerConfig, url: String, retried: Boolean): String? {
        val h = buildMap {
            // A configured Authorization header, in any letter case, is dropped, and the stored
            // bearer token is used instead when one exists.
            config.headers.filter { !it.key.equals("Authorization", true) }.let(::putAll)
            McpAuthManager.getBearerToken(ctx, config.id)?.let { this["Authorization"] = it }
        }
        val sessionId = try {
            McpInvoker.connect(url, h, config.timeout)
        } catch (e: McpUnauthorizedException) {
            return handleAuthFailure(ctx, config, url, retried, "连接被拒绝（401）")
        } catch (e: Exception) {
            ViewHelpers.logWarningFour("connect ", url, " failed: ", e.message, "McpRegistry")
            return "连接失败：${e.message ?: e.javaClass.simpleName}"
        }
        val raw = try {
            McpInvoker.listTools(url, sessionId, h, config.timeout)
        } catch (e: McpUnauthorizedException) {
            return handleAuthFailure(ctx, config, url, retried, "获取工具列表被拒绝（401）")
        } catch (e: Exception) {
            ViewHelpers.logWarningFour("listTools ", url, " failed: ", e.message, "McpRegistry")
            return "获取工具列表失败：${e.message ?: e.javaClass.simpleName}"
        }

        // Tools are taken in the server's order. The first 30 that pass every check are kept, and
        // every later tool is rejected even if it is valid.
        val adopted = ArrayList<McpToolDescriptor>()
        val rejected = ArrayList<String>()
        val usedNames = LinkedHashSet<String>()
        for (t in raw) {
            if (adopted.size >= 30) {   // 单 server 上限 30
                rejected += "${t.name}（超出单 server 上限 30，未注册）"
                continue
            }
            val localName = prefixedToolName(config.id, t.name)
            // 重名兜底：本次已收，或快照中已被其他 server 占用
            val owner = state.toolIndex[localName]?.first
            // Two remote names can sanitize to the same local name, for example "a.b" and "a_b".
            // An index entry owned by this same server id is allowed, so reconnecting keeps its
            // names.
            if (localName in usedNames || (owner != null && owner != config.id)) {
                rejected += "${t.name}（工具名与已有工具冲突）"
                continue
            }
            val desc = t.description.ifBlank { "MCP 工具 ${t.name}（对端未提供描述）" }
            // 参数声明规整为 object 根：去掉 $schema，补 type 与 properties
            val params = t.inputSchema?.let { JSONObject(it.toString()) } ?: JSONObject()
            params.remove("\$schema")
            if (params.optString("type") != "object") params.put("type", "object")
            if (!params.has("properties")) params.put("properties", JSONObject())
            val tool = JSONObject()
                .put("type", "function")
                .put("function", JSONObject()
                    .put("name", localName)
                    .put("description", desc)
                    .put("parameters", params))
            // 组合成完整声明后整体校验，通过才采纳
            val schemaErr = SchemaValidator.validate(localName, tool)
            if (schemaErr.isNotEmpty()) {
                // Only the first validator message goes into the rejection note.
                rejected += "${t.name}（参数声明不被接受：${schemaErr.first()}）"
                continue
            }
            usedNames.add(localName)
            adopted.add(McpToolDescriptor(localName, t.name, desc, params))
        }
        // 新工具默认不启用（让用户主动勾选）：未设置过的写入 false
        for (d in adopted) {
            val tp = ctx.getSharedPreferences("ai_tool_prefs", Context.MODE_PRIVATE)
            val key = "tool_enabled_" + d.name
            // A key that is already present keeps the user's earlier choice across reconnects.
            // Only a tool name that has never been seen gets false.
            if (!tp.contains(key)) tp.edit().putBoolean(key, false).apply()
        }
        putConnection(config, ServerConnection(config, true, sessionId, adopted, null, rejected, url))
        Log.i("McpRegistry", "connected ${config.name}: ${adopted.size} tools, ${rejected.size} rejected")
        return null
    }

    /** 生成 mcp__<server>__<tool> 形式的本地工具名，超长时截断并附哈希 */
    private fun prefixedToolName(serverId: String, toolName: String): String {
        // Every character other than a letter, a digit, '_' or '-' becomes '_', and blank results
        // fall back to "tool" or "s".
        fun sanitize(s: String): String =
            s.map { if (!it.isLetterOrDigit() && it != '_' && it != '-') '_' else it }.joinToString("")
        val tool = sanitize(toolName).ifBlank { "tool" }
        val server = sanitize(serverId).ifBlank { "s" }
        var name = "mcp__${server}__$tool"
        if (name.length > 64) {
            // The first 55 characters are kept, then '_' and at most 8 hex digits of the full
            // name's hashCode, for at most 64 characters. For example, a 70-character name becomes
            // 55 + 1 + 8 = 64.
            name = name.take(55) + "_" + Integer.toHexString(name.hashCode()).take(8)
        }
        return name
    }

    /** 401：有 token 且未重试 → 刷新后重连一次；失败返回提示 */
    private fun handleAuthFailure(ctx: Context, config: McpServerConfig, url: String, retried: Boolean, base: String): String? {
        // The refresh is made against config.url, while the retry reuses the url passed in. After
        // a successful refresh, this returns whatever the retried connect returns, including the
        // hint for a second 401.
        if (!retried && McpAuthManager.hasToken(ctx, config.id)) {
            val rErr = McpAuthManager.refreshToken(ctx, config.id, config.url)
            if (rErr == null) {
                ViewHelpers.logInfo("token refreshed, retrying connect ", config.name, "McpRegistry")
                return connectRemote(ctx, config, url, retried = true)
            }
            ViewHelpers.logWarningFour("refresh failed for ", config.name, ": ", rErr, "McpRegistry")
        }
        // hasToken is asked again after the refresh attempt. The hint then tells apart a token
        // that is still stored but unusable from no token at all.
        val hint = if (McpAuthManager.hasToken(ctx, config.id))
            "登录凭证已失效且自动续期未成功，请点「授权登录」重新授权"
        else "该 server 需要 OAuth 授权，请点「授权登录」"
        return "$base：$hint"
    }

    fun removeServer(ctx: Context, serverId: String) {
        // Rebuilding the index removes the server's tools before its bridge is stopped.
        updateState(state.connections - serverId)
        StdioBridge.stop(ctx, serverId)
    }

    /** 单条同步：enabled=false 则移除，否则连接 */
    @JvmStatic
    fun syncServer(ctx: Context, config: McpServerConfig) {
        if (!config.enabled) { removeServer(ctx, config.id); return }
        connectServer(ctx, config)
    }

    /**
     * 全量同步：清掉已删除 server 的连接与 stdio 进程，再逐个连接已启用的 server。
     */
    @JvmStatic
    fun syncAll(ctx: Context) {
        val configs = McpAuthManager.loadServers(ctx)
        // Only enabled ids survive, so a disabled server loses both its entry and its bridge, just
        // as a deleted one does.
        val ids = configs.filter { it.enabled }.map { it.id }.toSet()
        // Bridges for servers no longer in the list or disabled are stopped before their entries are pruned.
        for (id in state.connections.keys.toList()) if (id !in ids) StdioBridge.stop(ctx, id)
        // This takes the same object lock as putConnection, so a put from a concurrent connect is
        // not lost between reading and writing connections.
        synchronized(this) { updateState(state.connections.filterKeys { it in ids }) }
        for (c in configs.filter { it.enabled }) {
            // runCatching keeps one server's exception from ending the loop. Errors returned as
            // strings are already stored in that server's entry.
            runCatching { connectServer(ctx, c) }.onFailure { e ->
                ViewHelpers.logWarningFour("syncAll ", c.name, " threw: ", e.message, "McpRegistry")
            }
        }
    }

    /**
     * Locks the registry object so that concurrent connects of different servers cannot overwrite
     * each other's read-modify-write of connections.
     */
    @Synchronized
    private fun putConnection(config: McpServerConfig, conn: ServerConnection) {
        updateState(state.connections + (config.id to conn))
    }

    private fun updateState(connections: Map<String, ServerConnection>) {
        val owners = LinkedHashMap<String, Pair<String, String>>()
        // 只纳入已启用且已连接的 server 的工具
        for (c in connections.values.filter { it.config.enabled && it.isConnected }.sortedBy { it.config.id })
            for (t in c.tools) owners[t.name] = c.config.id to t.title
        state = ConnectionHolder(connections, owners)
        // 刷新工具提供者并使相关缓存失效
        ToolDispatcher.setToolProviders(
            listOf(McpToolProvider)
        )
        // This runs on every snapshot change, including failed connects, so cached tool lists are
        // invalidated and pending calls are cleared.
        ToolDispatcher.bumpRevision()
        ToolDispatcher.clearPendingCalls()
    }

    /** The connections of enabled servers that are connected, by server id. */
    fun enabledConnections(connections: Map<String, ServerConnection>): List<ServerConnection> =
        connections.values.filter { it.config.enabled && it.isConnected }.sortedBy { it.config.id }

    /** [syncServer] off the main thread, for the servers page. */
    suspend fun refresh(config: McpServerConfig) =
        withContext(Dispatchers.IO) { syncServer(LabApplication.getInstance(), config) }

    /** Starts the OAuth sign-in of [config] in the browser ([launchMcpOAuth]). */
    suspend fun authorize(ctx: Context, config: McpServerConfig) =
        launchMcpOAuth(mutableStateOf(false), ctx, config) {}

    /** The sign-in state of server [serverId]: null without a token. */
    fun authStatus(ctx: Context, serverId: String): AuthStatus? = when {
        !McpAuthManager.hasToken(ctx, serverId) -> null
        // A token that is stored but yields no bearer value counts as expired.
        McpAuthManager.getBearerToken(ctx, serverId) == null -> AuthStatus.EXPIRED
        else -> AuthStatus.AUTHORIZED
    }

    /** 校验端点：只接受 https，明文 http 仅放行回环地址；合法返回 null */
    fun validateUrl(url: String): String? {
        if (url.isBlank()) return "地址不能为空"
        if (!url.startsWith("https://", true)) {
            if (!url.startsWith("http://", true)) return "只支持 https 地址（明文 http 仅回环地址可用）"
            val hostPort = url.substringAfter("://", "").substringBefore('/').substringBefore('?')
            val host = if (hostPort.startsWith("[")) hostPort.substringAfter('[').substringBefore(']')
            else hostPort.substringBefore(':')
            if (!host.equals("localhost", true) && host != "127.0.0.1" && host != "::1")
                return "只支持 https 地址（明文 http 仅回环地址可用）"
        }
        return null
    }
}
