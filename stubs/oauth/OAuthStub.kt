package oauth

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stands in for the OAuth authorization server of a remote MCP server (there is none here): a JDK
 * HttpsServer on 127.0.0.1 with a self-signed certificate that `keytool` makes at start (SAN
 * IP:127.0.0.1; [trustStore] holds it for the client side).
 *
 * - `GET /.well-known/oauth-authorization-server[/mcp]`: its metadata.
 * - `POST /register`: dynamic client registration (public clients, their redirect URIs).
 * - `GET /authorize`: answers a registered client's S256 request with a 302 to its redirect URI,
 *   with a code and the state, or with `error=access_denied` while [deny] is set.
 * - `POST /token`: the code grant (code, client, redirect URI and PKCE verifier checked) and the
 *   refresh grant; access tokens last [expiresIn] seconds; [revoke] makes refresh tokens invalid.
 * - `/mcp`: with a valid Bearer token, passed on to the MCP server at [upstream]; else 401.
 */
class OAuthStub(private val upstream: String, private val dir: File) {
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val clients = ConcurrentHashMap<String, List<String>>()
    private val codes = ConcurrentHashMap<String, JSONObject>()
    private val access = ConcurrentHashMap<String, Long>()
    private val refresh = ConcurrentHashMap<String, String>()

    /** Sign-ins are refused by the user while set. */
    @Volatile var deny = false

    /** Lifetime of new access tokens, in seconds. */
    @Volatile var expiresIn = 3600L

    val root: String get() = "https://127.0.0.1:${server.address.port}"

    /** The MCP endpoint behind the sign-in. */
    val mcpUrl: String get() = "$root/mcp"

    val trustStore = File(dir, "oauth-trust.p12")
    val password = "stand-in"

    /** Refresh tokens given out so far stop working. */
    fun revoke() = refresh.clear()

    fun start(): OAuthStub {
        dir.mkdirs()
        val keys = File(dir, "oauth-server.p12")
        val cert = File(dir, "oauth-server.pem")
        listOf(keys, cert, trustStore).forEach { it.delete() }
        keytool("-genkeypair", "-alias", "oauth", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-keystore", keys.path, "-storetype", "PKCS12",
            "-storepass", password, "-keypass", password)
        keytool("-exportcert", "-rfc", "-alias", "oauth", "-keystore", keys.path, "-storepass", password, "-file", cert.path)
        keytool("-importcert", "-noprompt", "-alias", "oauth", "-file", cert.path, "-keystore", trustStore.path,
            "-storetype", "PKCS12", "-storepass", password)
        val store = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, password.toCharArray()) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, password.toCharArray()) }
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
        server.createContext("/") { ex -> runCatching { handle(ex) }.onFailure { send(ex, 500, "text/plain", it.toString()) } }
        server.start()
        println("[oauth stand-in] $root (MCP behind it: $mcpUrl)")
        return this
    }

    fun stop() = server.stop(0)

    private fun keytool(vararg args: String) {
        val p = ProcessBuilder(listOf(File(System.getProperty("java.home"), "bin/keytool").path) + args).redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { "keytool failed: $out" }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            path.startsWith("/.well-known/oauth-authorization-server") -> send(ex, 200, "application/json", JSONObject()
                .put("issuer", root).put("authorization_endpoint", "$root/authorize").put("token_endpoint", "$root/token")
                .put("registration_endpoint", "$root/register").put("scopes_supported", JSONArray().put("mcp"))
                .put("response_types_supported", JSONArray().put("code")).put("code_challenge_methods_supported", JSONArray().put("S256"))
                .put("grant_types_supported", JSONArray().put("authorization_code").put("refresh_token")).toString())
            path == "/register" -> {
                val req = JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
                val uris = req.optJSONArray("redirect_uris") ?: JSONArray()
                val id = "client-" + UUID.randomUUID()
                clients[id] = (0 until uris.length()).map { uris.getString(it) }
                send(ex, 201, "application/json", JSONObject(req.toString()).put("client_id", id).toString())
            }
            path == "/authorize" -> authorize(ex, query(ex.requestURI.rawQuery.orEmpty()))
            path == "/token" -> token(ex, query(ex.requestBody.readBytes().toString(Charsets.UTF_8)))
            path == "/mcp" -> mcp(ex)
            else -> send(ex, 404, "text/plain", "not found")
        }
    }

    private fun authorize(ex: HttpExchange, q: Map<String, String>) {
        val redirect = q["redirect_uri"].orEmpty()
        if (clients[q["client_id"]]?.contains(redirect) != true || q["response_type"] != "code" ||
            q["code_challenge_method"] != "S256" || q["code_challenge"].isNullOrBlank()) {
            return send(ex, 400, "text/plain", "invalid authorization request")
        }
        val answer = if (deny) "error=access_denied&error_description=" + enc("the user refused")
        else {
            val code = UUID.randomUUID().toString()
            codes[code] = JSONObject().put("client", q["client_id"]).put("redirect", redirect).put("challenge", q["code_challenge"])
            "code=" + enc(code)
        }
        ex.responseHeaders.add("Location", redirect + (if ('?' in redirect) "&" else "?") + answer + "&state=" + enc(q["state"].orEmpty()))
        send(ex, 302, "text/plain", "")
    }

    private fun token(ex: HttpExchange, f: Map<String, String>) {
        val client = f["client_id"].orEmpty()
        val ok = when (f["grant_type"]) {
            "authorization_code" -> codes.remove(f["code"].orEmpty())?.let { c ->
                val digest = MessageDigest.getInstance("SHA-256").digest(f["code_verifier"].orEmpty().toByteArray(Charsets.US_ASCII))
                c.getString("client") == client && c.getString("redirect") == f["redirect_uri"] &&
                    Base64.getUrlEncoder().withoutPadding().encodeToString(digest) == c.getString("challenge")
            } == true
            "refresh_token" -> refresh.remove(f["refresh_token"].orEmpty()) == client
            else -> false
        }
        if (!ok) return send(ex, 400, "application/json", JSONObject().put("error", "invalid_grant").put("error_description", "grant refused").toString())
        val token = UUID.randomUUID().toString()
        val renew = UUID.randomUUID().toString()
        access[token] = System.currentTimeMillis() + expiresIn * 1000
        refresh[renew] = client
        send(ex, 200, "application/json", JSONObject().put("access_token", token).put("token_type", "Bearer")
            .put("expires_in", expiresIn).put("refresh_token", renew).toString())
    }

    private fun mcp(ex: HttpExchange) {
        val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if ((bearer?.let { access[it] } ?: 0L) <= System.currentTimeMillis()) {
            ex.responseHeaders.add("WWW-Authenticate", "Bearer resource_metadata=\"$root/.well-known/oauth-authorization-server\"")
            return send(ex, 401, "application/json", JSONObject().put("error", "invalid_token").toString())
        }
        val conn = URL(upstream).openConnection() as HttpURLConnection
        conn.requestMethod = ex.requestMethod
        for (h in listOf("Content-Type", "Accept", "Mcp-Session-Id", "MCP-Protocol-Version")) {
            ex.requestHeaders.getFirst(h)?.let { conn.setRequestProperty(h, it) }
        }
        val body = ex.requestBody.readBytes()
        if (body.isNotEmpty()) {
            conn.doOutput = true
            conn.outputStream.use { it.write(body) }
        }
        val status = conn.responseCode
        val reply = (if (status >= 400) conn.errorStream else conn.inputStream)?.use { it.readBytes() } ?: ByteArray(0)
        conn.getHeaderField("Mcp-Session-Id")?.let { ex.responseHeaders.add("Mcp-Session-Id", it) }
        send(ex, status, conn.contentType ?: "application/json", reply)
    }

    private fun query(s: String): Map<String, String> = s.split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun send(ex: HttpExchange, status: Int, type: String, body: String) = send(ex, status, type, body.toByteArray(Charsets.UTF_8))

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) } else ex.close()
    }
}
