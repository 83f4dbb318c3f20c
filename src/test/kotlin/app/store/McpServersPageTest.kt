package app.store

import android.Manifest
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
import org.robolectric.Shadows.shadowOf

/**
 * The MCP servers page, from the shell (Chat → Chat settings → TOOLS & SERVERS → Servers): add,
 * stdio, edit, switch, refresh, tools, remove, sign-in; the agent calling a server's tool in the chat.
 */
@RunWith(RobolectricTestRunner::class)
class McpServersPageTest {
    private val app get() = LabApplication.getInstance()

    @Before
    fun start() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun open() {
        Host.launchShell()
        Host.tap("Chat")
        Host.tap("Chat settings")
        Host.tap("TOOLS & SERVERS")
        Host.tap("Servers")
    }

    /** Waits until [text] shows and the page's connects ended (its reconnecting hint gone). */
    private fun waitFor(text: String) {
        val shown = Host.waitFor(20_000) { Host.texts().any { it.contains(text) } && "Reconnecting servers…" !in Host.texts() }
        assertTrue("\"$text\" never showed: ${Host.texts()}", shown)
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
        waitFor("first edited")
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
        McpStandIn.oauth.apply { deny = false; expiresIn = 2 }
        open()
        Host.tap("+ 添加 Server")
        // 添加 stays disabled until an address is given: tapping it saves nothing and leaves the dialog open.
        Host.tap("添加")
        assertTrue(Host.texts().toString(), "添加 MCP Server" in Host.texts())
        assertTrue(McpAuthManager.loadServers(app).isEmpty())
        Host.tap("服务地址"); Host.type(McpStandIn.oauth.mcpUrl)
        Host.tap("添加")
        waitFor("该 server 需要 OAuth 授权")
        val id = McpAuthManager.loadServers(app).single().id
        val refused = McpRegistry.listConnections().single()
        Host.tap("Sign in")
        // The callback signs in, then reconnects the server on a thread of its own.
        assertTrue(Host.waitFor { McpAuthManager.hasToken(app, id) && Host.activity !is McpCallbackActivity })
        assertTrue(Host.waitFor { McpRegistry.listConnections().single() !== refused })
        assertTrue(Host.waitFor { McpRegistry.authStatus(app, id) == AuthStatus.EXPIRED })
        // The refreshed token outlives a stalled machine's refresh and reconnect by far, and still ends in the test.
        McpStandIn.oauth.expiresIn = 10
        Host.tap("刷新")
        waitFor("Connected")
        McpStandIn.oauth.revoke()
        assertTrue(Host.waitFor(30_000) { McpRegistry.authStatus(app, id) == AuthStatus.EXPIRED })
        Host.tap("刷新")
        waitFor("该 server 需要 OAuth 授权")
        assertNull(McpRegistry.authStatus(app, id))
    }

    @Test
    fun theAgentCallsAServersToolInTheChat() {
        McpAuthManager.saveServers(app, listOf(McpServerConfig("ev", "everything", McpStandIn.httpUrl)))
        open()
        waitFor("Connected")
        Host.tap("Show tools (13)")
        McpStandIn.toggle("mcp__ev__get-sum")
        Host.back()
        Host.back()
        Host.type("tool:mcp__ev__get-sum {\"a\":2,\"b\":3}")
        Host.tap("Send")
        assertTrue(Host.waitFor(20_000) { !ChatStore.isGenerating() && ChatStore.messages.size == 2 })
        assertEquals("The sum of 2 and 3 is 5.", ChatStore.messages.last().trace.last().detail)
    }

    @Test
    fun aChatGroupKeepsTheServersTickedInItsEditor() {
        McpAuthManager.saveServers(app, listOf(McpServerConfig("ev", "everything", McpStandIn.httpUrl), McpServerConfig("ev2", "second", McpStandIn.httpUrl)))
        open()
        waitFor("Connected")
        Host.back()
        Host.back()
        Host.tap("Sessions")
        Host.tap("New group")
        Host.tap("Group name"); Host.type("Research")
        Host.tap("everything")
        Host.tap("OK")
        Host.back()
        val group = ChatStore.groups.single { it.name == "Research" }
        assertEquals(setOf("ev2"), group.disabledMcpServers)
    }
}
