package app.store

import app.actions.McpToolProvider
import app.mcp.registry.AuthStatus
import app.mcp.registry.McpAuthManager
import app.mcp.registry.McpRegistry
import app.mcp.registry.McpServerConfig
import app.mcp.registry.StdioBridge
import com.belvidex.phone.ai.mcp.McpCallbackActivity
import com.belvidex.phone.app.LabApplication
import host.Host
import host.McpStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The MCP servers page, opened as chat settings open it: add, stdio, edit, switch, refresh, tools,
 * remove, sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class McpServersPageTest {
    private val app get() = LabApplication.getInstance()

    @Before
    fun start() {
        Host.launch()
        McpRegistry.syncAll(app)
    }

    private fun open() = Host.show { McpServersPage(app) {} }

    /** Waits for [text], then for the page's connect to finish before the next tap. */
    private fun waitFor(text: String) {
        repeat(100) { if (Host.texts().any { it.contains(text) }) return Host.pause(300); Host.pause(100) }
        error("\"$text\" never showed: ${Host.texts()}")
    }

    private fun add(name: String, url: String = "", command: String = "") {
        Host.tap("+ 添加 Server")
        Host.tap("名称"); Host.type(name)
        if (url.isNotEmpty()) { Host.tap("服务地址"); Host.type(url) }
        if (command.isNotEmpty()) { Host.tap("▼ 显示 stdio"); Host.tap("启动命令"); Host.type(command) }
        Host.tap("添加")
        waitFor("Connected")
    }

    @Test
    fun savedServersConnectOnOpen() {
        McpAuthManager.saveServers(app, listOf(McpServerConfig("on", "live", McpStandIn.httpUrl), McpServerConfig("off", "parked", McpStandIn.httpUrl, enabled = false)))
        open()
        waitFor("Connected")
        assertTrue(Host.texts().containsAll(listOf("live", "parked", "Off", "13 tools", "13 个工具 · 1/1 已注册")))
    }

    @Test
    fun addedServerOffersOnlyTheToolsSwitchedOn() {
        open()
        add("everything", url = McpStandIn.httpUrl)
        val saved = McpAuthManager.loadServers(app).single()
        assertEquals(McpStandIn.httpUrl, saved.url)
        val echo = "mcp__${saved.id}__echo"
        assertTrue(echo in McpToolProvider.toolNames)
        assertTrue(McpToolProvider.tools.isEmpty())
        Host.tap("Show tools (13)")
        McpStandIn.toggle(echo)
        assertEquals(listOf(echo), McpToolProvider.tools.map { it.name })
    }

    @Test
    fun stdioServerFromJsonRunsBehindTheBridgeUntilRemoved() {
        open()
        val main = McpStandIn.stdioCommand.split(' ')[1]
        add("", command = """{"mcpServers":{"local":{"command":"node","args":["$main","stdio"],"env":{"GREETING":"hi there"}}}}""")
        val saved = McpAuthManager.loadServers(app).single()
        assertEquals("local", saved.name)
        assertEquals("'GREETING=hi there' node $main stdio", saved.stdioCommand)
        assertTrue(McpRegistry.listConnections().single().endpoint.startsWith("http://127.0.0.1:"))
        Host.tap("移除")
        Host.tap("移除")
        assertTrue(McpAuthManager.loadServers(app).isEmpty())
        assertTrue(McpRegistry.listConnections().isEmpty())
        assertFalse(StdioBridge.entries.containsKey(saved.id))
    }

    @Test
    fun editSwitchAndRefreshReconnect() {
        McpAuthManager.saveServers(app, listOf(McpServerConfig("s1", "first", McpStandIn.httpUrl, trusted = true)))
        open()
        waitFor("Connected")
        Host.tap("编辑")
        Host.tap("first"); Host.type(" edited")
        Host.tap("保存")
        Host.pause(300)
        assertFalse(McpAuthManager.loadServers(app).single().trusted)
        assertEquals("first edited", McpRegistry.listConnections().single().config.name)
        McpStandIn.toggle("first edited")
        assertFalse(McpAuthManager.loadServers(app).single().enabled)
        waitFor("0 个工具 · 0/0 已注册")
        assertTrue(McpToolProvider.toolNames.isEmpty())
        McpStandIn.toggle("first edited")
        waitFor("Connected")
        McpRegistry.removeServer(app, "s1")
        Host.tap("全部刷新")
        waitFor("13 个工具 · 1/1 已注册")
    }

    @Test
    fun signInInTheBrowserThenTokenRefreshAndRefusal() {
        McpStandIn.oauth.apply { deny = false; expiresIn = 1 }
        open()
        Host.tap("+ 添加 Server")
        Host.tap("服务地址"); Host.type(McpStandIn.oauth.mcpUrl)
        Host.tap("添加")
        waitFor("该 server 需要 OAuth 授权")
        val id = McpAuthManager.loadServers(app).single().id
        Host.tap("Sign in")
        repeat(100) { if (!McpAuthManager.hasToken(app, id) || Host.activity is McpCallbackActivity) Host.pause(100) }
        assertTrue(McpAuthManager.hasToken(app, id))
        assertFalse(Host.activity is McpCallbackActivity)
        Thread.sleep(1100)
        assertEquals(AuthStatus.EXPIRED, McpRegistry.authStatus(app, id))
        McpStandIn.oauth.expiresIn = 3
        Host.tap("刷新")
        waitFor("Connected")
        McpStandIn.oauth.revoke()
        Thread.sleep(3000)
        Host.tap("刷新")
        waitFor("该 server 需要 OAuth 授权")
        assertNull(McpRegistry.authStatus(app, id))
    }
}
