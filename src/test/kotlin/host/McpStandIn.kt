package host

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import oauth.OAuthStub
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * The MCP servers' stand-ins under the host, started once per JVM: the reference MCP server (npm
 * `@modelcontextprotocol/server-everything`, installed in stubs/mcp) over streamable HTTP on a free
 * port of 127.0.0.1, and stubs/oauth in front of it over https, whose certificate this JVM trusts.
 * The user types their addresses (printed at launch) into the add dialog.
 */
object McpStandIn {
    private val dir = File("stubs/mcp")
    private val main = File(dir, "node_modules/@modelcontextprotocol/server-everything/dist/index.js")

    /** The stdio server's command line. */
    val stdioCommand: String get() = "node ${main.absolutePath} stdio"

    /** The server's streamable HTTP endpoint. */
    val httpUrl: String by lazy {
        if (!main.isFile) check(ProcessBuilder("npm", "ci", "--no-audit", "--no-fund").directory(dir).inheritIO().start().waitFor() == 0) { "npm ci in stubs/mcp failed" }
        val port = ServerSocket(0).use { it.localPort }
        val node = ProcessBuilder("node", main.absolutePath, "streamableHttp").redirectErrorStream(true)
            .redirectOutput(File("target/mcp-everything.log")).apply { environment()["PORT"] = "$port" }.start()
        Runtime.getRuntime().addShutdownHook(Thread { node.destroy() })
        repeat(100) { if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return@lazy "http://127.0.0.1:$port/mcp"; Thread.sleep(100) }
        error("server-everything did not start (target/mcp-everything.log)")
    }

    /** The OAuth stand-in with the server behind it, its certificate trusted by this JVM. */
    val oauth: OAuthStub by lazy {
        OAuthStub(httpUrl, File("target/oauth")).start().also { stub ->
            System.setProperty("javax.net.ssl.trustStore", stub.trustStore.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", stub.password)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            val store = KeyStore.getInstance("PKCS12").apply { stub.trustStore.inputStream().use { load(it, stub.password.toCharArray()) } }
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
            HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, tmf.trustManagers, null) }.socketFactory)
        }
    }

    fun start() {
        println("[mcp stand-in] HTTP: $httpUrl | stdio: $stdioCommand | with OAuth: ${oauth.mcpUrl}")
    }

    /** The host command `oauth deny|allow|expires <s>|revoke`: switches of the OAuth stand-in. */
    fun command(arg: String): String {
        val words = arg.split(' ').filter { it.isNotBlank() }
        when (words.firstOrNull()) {
            "deny" -> oauth.deny = true
            "allow" -> oauth.deny = false
            "expires" -> oauth.expiresIn = words[1].toLong()
            "revoke" -> oauth.revoke()
            else -> return "usage: oauth deny|allow|expires <seconds>|revoke"
        }
        return "deny=${oauth.deny} expires=${oauth.expiresIn}s"
    }

    /** The host command `toggle <text>`: taps the switch in the row that shows [text], unless it is disabled. */
    fun toggle(text: String) {
        Host.settle()
        val node = Host.reveal(text) ?: error("nothing on the screen shows \"$text\"")
        val y = node.boundsInWindow.center.y
        // The one switch of the nearest row around the text (a sheet's rows can lack bounds), else the switch level with it.
        fun switches(n: androidx.compose.ui.semantics.SemanticsNode): List<androidx.compose.ui.semantics.SemanticsNode> =
            (if (n.config.getOrNull(SemanticsProperties.ToggleableState) != null) listOf(n) else emptyList()) + n.children.flatMap(::switches)
        val switch = generateSequence(node) { it.parent }.map(::switches).firstOrNull { it.isNotEmpty() }?.singleOrNull()
            ?: Host.nodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .filter { it.boundsInWindow.top <= y + 40 && it.boundsInWindow.bottom >= y - 40 }
            .minByOrNull { kotlin.math.abs(it.boundsInWindow.center.y - y) } ?: error("no switch beside \"$text\"")
        if (Host.disabled(text, node, switch)) return
        // Its click action, as Host.tap does (a switch in a sheet below the fold is scrolled to first).
        val click = switch.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick)?.action
        if (click != null) click() else {
            Host.scene()!!.sendPointerEvent(PointerEventType.Press, switch.boundsInWindow.center)
            Host.scene()!!.sendPointerEvent(PointerEventType.Release, switch.boundsInWindow.center)
        }
        Host.settle()
    }

    /**
     * The browser: an http(s) VIEW intent to another app is fetched, following redirects; a
     * redirect to another scheme (the sign-in's `sampleapp://` callback) goes back to the app as
     * a VIEW intent. False when [intent] is not for a browser.
     */
    fun browse(app: Application, intent: Intent): Boolean {
        var url = intent.dataString ?: return false
        if (intent.action != Intent.ACTION_VIEW || !url.startsWith("http")) return false
        repeat(10) {
            // Only this machine's stand-ins are fetched; an address the code names is shown, not called.
            val host = URL(url).host
            if (host != "localhost" && !host.startsWith("127.")) return true.also { println("[browser] $url (not fetched: not this machine)") }
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.instanceFollowRedirects = false
            val status = conn.responseCode
            val next = conn.getHeaderField("Location")
            println("[browser] $url -> $status")
            conn.disconnect()
            if (status !in 300..399 || next == null) return true
            url = if ("://" in next) next else URL(URL(url), next).toString()
            if (!url.startsWith("http")) {
                app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return true
            }
        }
        return true
    }
}
