/*
 * All network and storage work runs on the IO dispatcher and produces a single message string, or
 * null once the browser has been launched. Each early exit along discovery, registration,
 * pending-flow storage and URL building returns its own message. The caller's oauthLaunching flag
 * stays true for the whole attempt. Afterwards any message is shown as a long toast, then
 * onRefreshServers runs.
 */
package app.store

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.mcp.registry.McpAuthManager
import app.mcp.registry.McpServerConfig
import app.prefs.PrefsStore
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Starts the OAuth authorization-code flow (PKCE) for a remote https MCP server:
 * discovers the metadata, registers a client dynamically, stores the pending flow
 * and opens the authorization page in the browser. Any reason the flow could not
 * start is shown as a toast.
 */
suspend fun launchMcpOAuth(
    oauthLaunching: MutableState<Boolean>,
    context: Context,
    server: McpServerConfig,
    onRefreshServers: () -> Unit,
) {
    oauthLaunching.value = true
    // The block's value is the problem message, or null on success. Every return@withContext
    // leaves early with its message.
    val problem = withContext(Dispatchers.IO) {
        val serverId = server.id
        val serverName = server.name
        // Only servers with no stdio command and an https URL (case-insensitive) go on; anything
        // else gets the else message at the end.
        if (server.stdioCommand.isBlank() && server.url.startsWith("https://", ignoreCase = true)) {
            val metadata = try {
                // A null result ends with the static-token hint. A thrown exception is logged and
                // reported with its message.
                McpAuthManager.discoverMetadata(server.url)
                    ?: return@withContext "该 server 未提供 OAuth 元数据；请在编辑页里改用静态 Token"
            } catch (e: Exception) {
                Log.w("McpOAuth", "discover failed for ${server.url}: ${e.message}")
                return@withContext "OAuth 元数据发现失败：${e.message}"
            }
            // The flow cannot continue without a registration endpoint, because the client id
            // comes only from registerClient.
            val registrationEndpoint = metadata.registrationEndpoint
                ?: return@withContext "该 server 未提供动态注册端点，本版无法自动授权；请在编辑页里改用静态 Token"
            val clientId = try {
                // The server name labels the client; when the name is blank, the URL is used
                // instead.
                McpAuthManager.registerClient(registrationEndpoint, serverName.ifBlank { server.url })
            } catch (e: Exception) {
                Log.w("McpOAuth", "dynamic client registration failed: ${e.message}")
                return@withContext "动态客户端注册失败：${e.message}"
            }
            // 32 random bytes encode to a 43-character unpadded base64url verifier. The 16 state
            // bytes give 22 characters.
            val verifierBytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
            val verifier = Base64.getUrlEncoder().withoutPadding().encodeToString(verifierBytes)
            val stateBytes = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val state = Base64.getUrlEncoder().withoutPadding().encodeToString(stateBytes)
            val prefs = context.getSharedPreferences("mcp_oauth_store", Context.MODE_PRIVATE)
            // The values a later token exchange would need are saved under the single key
            // pending_flow before the browser opens. A later launch overwrites that key.
            PrefsStore.putString(
                prefs,
                "pending_flow",
                JSONObject()
                    .put("serverId", serverId)
                    .put("serverName", serverName)
                    .put("verifier", verifier)
                    .put("state", state)
                    .put("clientId", clientId)
                    .put("tokenEndpoint", metadata.tokenEndpoint)
                    .put("resource", server.url)
                    .toString()
            )
            // The S256 challenge is the unpadded base64url of the SHA-256 of the verifier's ASCII
            // bytes. The 32-byte digest also encodes to 43 characters.
            val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
            )
            // Supported scopes are joined with spaces. An empty list gives a blank string, and the
            // scope parameter is then left out.
            val scope = metadata.scopesSupported.joinToString(" ")
            // Each name and value is URL-encoded as UTF-8, and the pairs are joined with &.
            val params = buildList {
                add("response_type" to "code")
                add("client_id" to clientId)
                add("redirect_uri" to "sampleapp://mcp/callback")
                add("state" to state)
                add("code_challenge" to challenge)
                add("code_challenge_method" to "S256")
                add("resource" to server.url)
                if (scope.isNotBlank()) add("scope" to scope)
            }.joinToString("&") {
                "${URLEncoder.encode(it.first, Charsets.UTF_8)}=${URLEncoder.encode(it.second, Charsets.UTF_8)}"
            }
            val authUrl = metadata.authorizationEndpoint +
                (if (metadata.authorizationEndpoint.contains('?')) "&" else "?") + params
            try {
                // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
                // Activity.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(authUrl))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                null
            } catch (e: Exception) {
                Log.w("McpOAuth", "open browser failed: ${e.message}")
                // When no browser can be opened, the saved pending flow is cleared and the error
                // becomes the message.
                McpAuthManager.clearPendingFlow(context)
                "无法打开浏览器：${e.message}"
            }
        } else "OAuth 仅支持 https 远程 server（本地/stdio server 无需授权）"
    }
    if (problem != null) {
        Toast.makeText(context, problem, Toast.LENGTH_LONG).show()
    }
    // The flag is cleared and the servers are refreshed whether or not a problem was reported.
    oauthLaunching.value = false
    onRefreshServers()
}
