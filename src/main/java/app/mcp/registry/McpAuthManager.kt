/*
 * Keeps per-server OAuth login state in one private SharedPreferences file and also reads and
 * writes the JSON list of configured MCP servers in the app's files directory. Login data is
 * stored under keys built from the server id (access_, refresh_, expires_at_, client_id_), plus
 * one shared pending_flow record. The usual order is: discoverMetadata finds the endpoints, then
 * registerClient obtains a client id, then handleCallback matches the redirect against the stored
 * pending flow and exchanges the code through saveTokens. After that, getBearerToken supplies
 * request headers, and refreshToken later rewrites the tokens or clears them. Only refreshToken
 * takes LOCK, and activeServerId is written by handleCallback.
 */
package app.mcp.registry

import android.content.Context
import android.util.Log
import app.net.HttpClient
import app.net.HttpStatusException
import app.prefs.PrefsStore
import java.io.File
import java.net.URI
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * MCP 授权中枢。
 *
 * - 登录态存 SharedPreferences（不进 mcp_servers.json）
 * - OAuth 元数据发现与动态客户端注册
 * - 处理授权回调：校验 state、换 token、持久化
 * - 刷新 token，被拒绝时清除登录态
 * - mcp_servers.json 读写
 */
object McpAuthManager {

    private const val TAG = "McpOAuth"
    /**
     * Every login method here opens this same preferences file, so keys for different servers sit
     * side by side, separated by their id suffix.
     */
    private const val PREFS = "mcp_oauth_store"

    /** 当前活动 server id（由回调设置） */
    @Volatile
    var activeServerId: String? = null

    /**
     * Only refreshToken synchronizes on this, so at most one refresh runs at a time across all
     * servers; callback handling and reads do not wait on it.
     */
    private val LOCK = Any()

    /**
     * Returns the raw stored token without looking at its expiry; null means it was never saved or
     * was removed after a refused refresh.
     */
    fun getAccessToken(context: Context, serverId: String): String? =
        PrefsStore.getString(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE), "access_$serverId")

    fun hasToken(ctx: Context, serverId: String): Boolean {
        val t = getAccessToken(ctx, serverId)
        // A stored but expired token still counts, because expires_at is not consulted here.
        return !t.isNullOrBlank()
    }

    /** 给实际请求用的 Bearer 头，若无 token 或已过期返回 null */
    fun getBearerToken(ctx: Context, serverId: String): String? {
        val t = getAccessToken(ctx, serverId) ?: return null
        // A missing expiry defaults to Long.MAX_VALUE, so the token never lapses; with expires_at
        // equal to the current millis the check is already true and null is returned.
        val expiresAt = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getLong("expires_at_$serverId", Long.MAX_VALUE)
        if (System.currentTimeMillis() >= expiresAt) return null
        return "Bearer $t"
    }

    fun clearPendingFlow(context: Context) {
        // handleCallback calls this on rejection, on state mismatch, on exchange failure and after
        // success, so an old flow cannot be completed twice.
        PrefsStore.putString(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE), "pending_flow", null)
    }

    // ====================== OAuth 发现 ======================

    /**
     * 根据资源端 MCP endpoint 探测授权服务端元数据。
     * 依次尝试带路径与不带路径的 /.well-known/oauth-authorization-server；
     * 全部候选都没有有效响应且未遇到 404/405 时抛 RuntimeException。
     */
    fun discoverMetadata(endpoint: String): AuthServerMetadata? {
        // Anything before "://" is dropped (or nothing, if absent); for the remainder
        // h:8443/api/mcp, origin becomes h:8443 and pathPart becomes /api/mcp.
        val base = endpoint.substringAfter("://")
        val origin = run {
            val idx = base.indexOf('/')
            if (idx < 0) base else base.substring(0, idx)
        }
        val pathPart = run {
            val idx = base.indexOf('/')
            if (idx < 0) "" else base.substring(idx)
        }
        val candidates = mutableListOf<String>()
        // The path-specific location is probed first; an empty path or a bare "/" leaves only the
        // root candidate, and both candidates always use https.
        if (pathPart.isNotBlank() && pathPart != "/") {
            candidates += "https://$origin/.well-known/oauth-authorization-server$pathPart"
        }
        candidates += "https://$origin/.well-known/oauth-authorization-server"

        // Records whether some candidate answered 404/405, which decides between returning null
        // and throwing at the end.
        var sawNotFound = false
        for (url in candidates) {
            try {
                val body = HttpClient.get(url, connectTimeoutMs = 8000, readTimeoutMs = 8000)
                // Non-JSON bodies and bodies lacking either required endpoint move on to the next
                // candidate without setting sawNotFound.
                val json = runCatching { JSONObject(body) }.getOrNull() ?: continue
                val authz = json.optString("authorization_endpoint")
                val token = json.optString("token_endpoint")
                if (authz.isBlank() || token.isBlank()) continue
                val reg = json.optString("registration_endpoint").takeIf { it.isNotBlank() }
                // Blank entries are skipped and a missing array gives an empty list.
                val scopes = json.optJSONArray("scopes_supported")?.let { arr ->
                    (0 until arr.length()).mapNotNull { idx ->
                        arr.optString(idx).takeIf { it.isNotBlank() }
                    }
                } ?: emptyList()
                return AuthServerMetadata(authz, token, reg, scopes)
            } catch (e: HttpStatusException) {
                // 404 or 405 means "no metadata here"; any other HTTP status aborts discovery at
                // once without trying later candidates. Only HttpStatusException is caught.
                if (e.status == 404 || e.status == 405) {
                    sawNotFound = true
                    continue // 尝试下一个候选
                }
                throw RuntimeException("元数据探测失败：HTTP ${e.status}", e)
            }
        }
        // Example: the path candidate returns 404 and the root returns non-JSON, giving null; if
        // both return non-JSON, this throws.
        if (!sawNotFound) {
            throw RuntimeException("元数据探测失败：所有候选地址均无有效响应")
        }
        return null
    }

    // ====================== Dynamic Client Registration ======================

    /** 注册 OAuth 客户端，返回 client_id；失败抛 RuntimeException */
    fun registerClient(registrationEndpoint: String, serverName: String): String {
        // Registers a public client: the redirect URI must equal the one sent in handleCallback's
        // exchange, and auth method none means no secret is issued or stored.
        val requestBody = JSONObject()
            .put("client_name", "SampleApp · $serverName")
            .put("redirect_uris", JSONArray().put("sampleapp://mcp/callback"))
            .put("grant_types", JSONArray().put("authorization_code").put("refresh_token"))
            .put("response_types", JSONArray().put("code"))
            .put("token_endpoint_auth_method", "none")
            .toString()
        val resp = HttpClient.postJson(registrationEndpoint, requestBody)
        if (!resp.isSuccessful) {
            throw RuntimeException("HTTP ${resp.status}: ${parseOAuthError(resp.body)}")
        }
        // An unparseable body and a blank client_id both end in the same exception.
        val json = runCatching { JSONObject(resp.body) }.getOrNull()
        val clientId = json?.optString("client_id")
            ?.takeIf { it.isNotBlank() }
            ?: throw RuntimeException("注册响应缺少 client_id")
        return clientId
    }

    // ====================== 处理 OAuth 回调 ======================

    /**
     * 处理授权回调 URL（?code=...&state=... 或 #code=...&state=...）。
     * 成功返回 null，失败返回错误摘要。
     */
    fun handleCallback(context: Context, callbackUrl: String): String? {
        // A provider error is handled before the pending flow is loaded, and it also discards that
        // flow.
        val params = parseCallbackUrl(callbackUrl) ?: return "无法解析回调参数"
        if (params.error != null) {
            clearPendingFlow(context)
            val detail = params.errorDescription?.let { "（$it）" } ?: ""
            return "授权被拒绝：${params.error}$detail"
        }

        // Null when pending_flow is absent, is not JSON, or lacks any required field (see
        // loadPendingFlow).
        val pending = loadPendingFlow(context) ?: return "没有进行中的授权流程（可能 App 已重启）"
        if (params.state != pending.state) {
            clearPendingFlow(context)
            return "state 校验失败（疑似 CSRF 或回调串台），已放弃本次授权"
        }
        // This return leaves the pending flow in place, so a later callback with the same state
        // can still finish it.
        val code = params.code?.takeIf { it.isNotBlank() } ?: return "回调缺少 code 参数"

        // 换取 token
        val form = mutableMapOf(
            "grant_type" to "authorization_code",
            "code" to code,
            "redirect_uri" to "sampleapp://mcp/callback",
            "client_id" to pending.clientId,
            "code_verifier" to pending.verifier,
            "resource" to pending.resource,
        )
        // The PKCE verifier and resource come from the pending flow; redirect_uri repeats the
        // registered value.
        val resp = HttpClient.postForm(pending.tokenEndpoint, form)
        if (!resp.isSuccessful) {
            clearPendingFlow(context)
            Log.w(TAG, "token exchange failed: HTTP ${resp.status} ${resp.body.take(200)}")
            return "换取 token 失败（HTTP ${resp.status}）：${parseOAuthError(resp.body)}"
        }
        // Null when the body is not JSON or access_token is blank.
        val tokens = parseTokenResponse(resp.body) ?: run {
            clearPendingFlow(context)
            return "token 响应缺少 access_token：${resp.body.take(200)}"
        }
        // expires_in 3600 becomes expiresInMs 3600000, stored as now plus that; an absent or
        // non-positive lifetime stores Long.MAX_VALUE.
        saveTokens(
            context, pending.serverId,
            StoredTokens(
                expiresAtMs = if (tokens.expiresInMs > 0)
                    System.currentTimeMillis() + tokens.expiresInMs
                else Long.MAX_VALUE,
                accessToken = tokens.accessToken,
                refreshToken = tokens.refreshToken,
                clientId = pending.clientId
            )
        )
        // The flow is dropped only after the tokens are written; activeServerId then names the
        // server just authorized.
        clearPendingFlow(context)
        activeServerId = pending.serverId
        Log.i(TAG, "oauth completed for server ${pending.serverId} (${pending.serverName})")
        return null
    }

    private data class CallbackParams(
        val code: String? = null,
        val state: String? = null,
        val error: String? = null,
        val errorDescription: String? = null,
    )

    /**
     * The query is preferred over the fragment; a malformed URI or one with neither part yields
     * null.
     */
    private fun parseCallbackUrl(url: String): CallbackParams? {
        val query = try {
            val u = URI(url)
            u.rawQuery ?: u.rawFragment
        } catch (e: Exception) {
            null
        } ?: return null
        val map = query.split("&").mapNotNull { pair ->
            val idx = pair.indexOf('=')
            // Pairs without '=' or with an empty key are dropped; for a repeated key toMap keeps
            // the last value, so code=a&code=b gives b. URLDecoder also turns '+' into a space.
            if (idx <= 0) null
            else URLDecoder.decode(pair.substring(0, idx), "UTF-8") to
                    URLDecoder.decode(pair.substring(idx + 1), "UTF-8")
        }.toMap()
        return CallbackParams(
            code = map["code"],
            state = map["state"],
            error = map["error"],
            errorDescription = map["error_description"]
        )
    }

    // ====================== Token 解析 ======================

    private fun parseTokenResponse(body: String): TokenResponse? {
        // expires_in is converted from seconds to milliseconds; absent or non-positive becomes -1,
        // which callers read as no expiry. A blank refresh_token becomes null.
        val json = runCatching { JSONObject(body) }.getOrNull() ?: return null
        val access = json.optString("access_token").takeIf { it.isNotBlank() } ?: return null
        val expiresInRaw = json.optLong("expires_in", -1L)
        val refresh = json.optString("refresh_token").takeIf { it.isNotBlank() }
        return TokenResponse(
            expiresInMs = if (expiresInRaw > 0) expiresInRaw * 1000 else -1L,
            accessToken = access,
            refreshToken = refresh
        )
    }

    /**
     * Prefers error_description, then error, then the first 200 characters of the raw body;
     * non-JSON bodies get the same truncation.
     */
    private fun parseOAuthError(body: String): String = try {
        val json = JSONObject(body)
        json.optString("error_description").ifBlank {
            json.optString("error").ifBlank { body.take(200) }
        }
    } catch (e: Exception) {
        body.take(200)
    }

    // ====================== 刷新 ======================

    /**
     * 尝试刷新 token。成功返回 null；失败返回错误摘要。
     */
    fun refreshToken(ctx: Context, serverId: String, serverUrl: String): String? = synchronized(LOCK) {
        // Without a stored access token this returns null, the success value, and makes no network
        // call.
        getAccessToken(ctx, serverId) ?: return null
        val refreshToken = PrefsStore.getString(
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE), "refresh_$serverId"
        )
        if (refreshToken.isNullOrBlank()) {
            return "登录已过期且无法自动续期，请重新授权"
        }
        // client_id is read with the plain preferences API because saveTokens writes it that way,
        // while access and refresh go through PrefsStore.
        val clientId = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("client_id_$serverId", null) ?: ""
        if (clientId.isBlank()) return "登录信息不完整，请重新授权"

        // 重新发现元数据定位 token_endpoint
        val meta = try { discoverMetadata(serverUrl) } catch (e: Exception) {
            // A thrown discovery error and a null result produce the same message; the token
            // endpoint is not persisted, so each refresh repeats discovery.
            Log.w(TAG, "re-discover for refresh failed: ${e.message}")
            null
        } ?: return "无法重新发现 OAuth 元数据，请稍后重试或重新授权"

        // resource here is serverUrl, while the initial exchange sent the pending flow's resource.
        val form = mutableMapOf(
            "grant_type" to "refresh_token",
            "refresh_token" to refreshToken,
            "client_id" to clientId,
            "resource" to serverUrl,
        )
        val resp = HttpClient.postForm(meta.tokenEndpoint, form)
        // A refused refresh removes the access, refresh and expiry keys but keeps client_id, so
        // hasToken turns false while re-registration is not forced.
        if (!resp.isSuccessful) {
            Log.w(TAG, "refresh failed: HTTP ${resp.status} ${resp.body.take(200)}")
            // 失败：删除存储的 token 让用户重新授权
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().remove("access_$serverId").remove("refresh_$serverId")
                .remove("expires_at_$serverId").apply()
            return "自动续期被拒绝（${parseOAuthError(resp.body)}），请重新授权"
        }
        // A successful status with an unusable body leaves the existing stored tokens unchanged.
        val newTokens = parseTokenResponse(resp.body) ?: return "续期响应异常，请重新授权"
        saveTokens(
            ctx, serverId,
            StoredTokens(
                expiresAtMs = if (newTokens.expiresInMs > 0)
                    System.currentTimeMillis() + newTokens.expiresInMs
                else Long.MAX_VALUE,
                accessToken = newTokens.accessToken,
                refreshToken = newTokens.refreshToken,
                clientId = clientId
            )
        )
        Log.i(TAG, "token refreshed for server $serverId")
        return null
    }

    // ====================== 持久化 ======================

    private fun saveTokens(ctx: Context, serverId: String, tokens: StoredTokens) {
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        PrefsStore.putString(prefs, "access_$serverId", tokens.accessToken)
        // A null refresh token skips the write, so a refresh response without a new refresh_token
        // keeps the previous one.
        tokens.refreshToken?.let { PrefsStore.putString(prefs, "refresh_$serverId", it) }
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putLong("expires_at_$serverId", tokens.expiresAtMs)
            .putString("client_id_$serverId", tokens.clientId)
            .apply()
    }

    /**
     * serverId, verifier, state, clientId and tokenEndpoint must be non-blank; serverName and
     * resource may be empty strings.
     */
    private fun loadPendingFlow(ctx: Context): PendingAuthFlow? {
        val json = PrefsStore.getString(ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE), "pending_flow")
            ?.let { raw ->
                runCatching { JSONObject(raw) }.getOrNull()
            } ?: return null
        val serverId = json.optString("serverId").ifBlank { return null }
        val verifier = json.optString("verifier").ifBlank { return null }
        val state = json.optString("state").ifBlank { return null }
        val clientId = json.optString("clientId").ifBlank { return null }
        val tokenEndpoint = json.optString("tokenEndpoint").ifBlank { return null }
        val resource = json.optString("resource")
        return PendingAuthFlow(
            serverId = serverId,
            serverName = json.optString("serverName"),
            verifier = verifier,
            state = state,
            clientId = clientId,
            tokenEndpoint = tokenEndpoint,
            resource = resource,
        )
    }

    // ====================== mcp_servers.json 读写 ======================

    fun loadServers(ctx: Context): List<McpServerConfig> = runCatching {
        // A missing file gives an empty list; any read or parse exception is logged and also
        // treated as empty.
        val f = File(ctx.filesDir, "mcp_servers.json")
        if (!f.isFile) return emptyList()
        val root = JSONObject(f.readText())
        // Entries that are not objects, or that parseServer rejects, are silently dropped.
        val arr = root.optJSONArray("servers") ?: JSONArray()
        (0 until arr.length()).mapNotNull { idx -> parseServer(arr.optJSONObject(idx)) }
    }.onFailure {
        Log.w("McpServerStore", "load failed, treating as empty: ${it.message}")
    }.getOrDefault(emptyList())

    /**
     * Rewrites the whole file; a write failure is only logged, and the caller gets no signal.
     */
    fun saveServers(ctx: Context, servers: List<McpServerConfig>) {
        runCatching {
            val arr = JSONArray()
            servers.forEach { s -> arr.put(serverToJson(s)) }
            val f = File(ctx.filesDir, "mcp_servers.json")
            f.writeText(JSONObject().put("servers", arr).toString())
        }.onFailure { Log.w("McpServerStore", "save failed: ${it.message}") }
    }

    fun upsertServer(ctx: Context, cfg: McpServerConfig): List<McpServerConfig> {
        // Any entry with the same id is removed, and the new config is appended, so an updated
        // server moves to the end. The returned list is the same even if saving failed.
        val current = loadServers(ctx).filter { it.id != cfg.id }.toMutableList()
        current += cfg
        saveServers(ctx, current)
        return current
    }

    /**
     * Field names here mirror those read by parseServer, so a save followed by a load round-trips
     * a config.
     */
    fun serverToJson(s: McpServerConfig): JSONObject {
        val hdrObj = JSONObject()
        s.headers.forEach { (key, value) -> hdrObj.put(key, value) }
        return JSONObject()
            .put("id", s.id)
            .put("name", s.name)
            .put("url", s.url)
            .put("stdioCommand", s.stdioCommand)
            .put("headers", hdrObj)
            .put("enabled", s.enabled)
            .put("trusted", s.trusted)
            .put("addedAt", s.addedAt)
            .put("timeout", s.timeout)
    }

    fun parseServer(json: JSONObject?): McpServerConfig? {
        if (json == null) return null
        // An entry needs a non-blank id and at least one of url or stdioCommand.
        val id = json.optString("id").ifBlank { return null }
        val url = json.optString("url")
        val stdioCommand = json.optString("stdioCommand")
        if (url.isBlank() && stdioCommand.isBlank()) return null
        // Blank header names are dropped; non-string values are stringified by optString.
        val headers = json.optJSONObject("headers")?.let { hdr ->
            val map = mutableMapOf<String, String>()
            hdr.keys()?.forEach { key ->
                val value = hdr.optString(key)
                if (key.isNotBlank()) map[key] = value
            }
            map.toMap()
        } ?: emptyMap()
        // name falls back to url, then stdioCommand; absent flags default to enabled true and
        // trusted false, addedAt to 0, and timeout to an empty string.
        return McpServerConfig(
            id = id,
            name = json.optString("name").ifBlank { url.ifBlank { stdioCommand } },
            url = url,
            stdioCommand = stdioCommand,
            headers = headers,
            enabled = json.optBoolean("enabled", true),
            trusted = json.optBoolean("trusted", false),
            addedAt = json.optLong("addedAt", 0L),
            timeout = json.optString("timeout")
        )
    }
}
