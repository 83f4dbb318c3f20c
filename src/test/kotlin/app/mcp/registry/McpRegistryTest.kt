package app.mcp.registry

import app.actions.McpToolProvider
import android.Manifest
import app.agent.SchemaValidator
import app.prefs.PrefsStore
import app.store.ChatStore
import app.store.ToolPreferences
import org.robolectric.Shadows.shadowOf
import com.belvidex.phone.app.LabApplication
import host.Host
import host.McpStandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The agent's use of MCP servers connected at start, and the rules the MCP jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class McpRegistryTest {
    private val app get() = LabApplication.getInstance()

    @Before
    fun start() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @Test
    fun serversConnectedAtStartGiveTheAgentTheToolsSwitchedOn() {
        val config = McpServerConfig("ev", "everything", McpStandIn.httpUrl)
        McpAuthManager.saveServers(app, listOf(config))
        // The app's start connects the saved servers (LabApplication.onCreate → InitCoroutine); under
        // Robolectric the Application starts before the test writes the file, so its sync runs again.
        McpRegistry.syncAll(app)
        ToolPreferences.setEnabled(app, "mcp__ev__get-sum", true)
        Host.launchShell()
        Host.tap("Chat")
        Host.type("tool:mcp__ev__get-sum {\"a\":2,\"b\":3}")
        Host.tap("Send")
        assertTrue(Host.waitFor(20_000) { !ChatStore.isGenerating() && ChatStore.messages.size == 2 })
        assertEquals("The sum of 2 and 3 is 5.", ChatStore.messages.last().trace.last().detail)
        McpRegistry.syncServer(app, config.copy(enabled = false))
        assertTrue(McpToolProvider.execute(app, "mcp__ev__get-sum", JSONObject()).startsWith("未知的 MCP 工具"))
    }

    @Test
    fun onlyHttpsOrLoopbackEndpoints() {
        assertNull(McpRegistry.validateUrl("https://mcp.example.com/mcp"))
        assertNull(McpRegistry.validateUrl("http://127.0.0.1:8000/mcp"))
        assertTrue(McpRegistry.validateUrl("http://10.0.0.2:8000/mcp") != null)
    }

    @Test
    fun schemasProvidersRefuseAreRejected() {
        val params = JSONObject("""{"type":"object","properties":{"ids":{"type":"array"}}}""")
        val tool = JSONObject().put("type", "function").put("function", JSONObject().put("name", "mcp__s__t").put("parameters", params))
        assertEquals(listOf("parameters.ids: array without items"), SchemaValidator.validate("mcp__s__t", tool))
    }

    @Test
    fun callbackWithoutFlowWithOtherStateOrDeniedIsRefused() {
        Host.launch()
        assertTrue(McpAuthManager.handleCallback(app, "sampleapp://mcp/callback?code=c&state=s")!!.startsWith("没有进行中的授权流程"))
        val prefs = app.getSharedPreferences("mcp_oauth_store", 0)
        val flow = JSONObject().put("serverId", "x").put("verifier", "v").put("state", "s1").put("clientId", "c").put("tokenEndpoint", "https://127.0.0.1:1/token")
        PrefsStore.putString(prefs, "pending_flow", flow.toString())
        assertTrue(McpAuthManager.handleCallback(app, "sampleapp://mcp/callback?code=c&state=other")!!.startsWith("state 校验失败"))
        PrefsStore.putString(prefs, "pending_flow", flow.toString())
        assertTrue(McpAuthManager.handleCallback(app, "sampleapp://mcp/callback?error=access_denied&state=s1")!!.startsWith("授权被拒绝"))
        assertNull(PrefsStore.getString(prefs, "pending_flow"))
    }

    @Test
    fun unauthorizedCallsSayWhy() {
        Host.launch()
        assertTrue(McpInvoker.invoke(McpStandIn.oauth.mcpUrl, null, emptyMap(), "echo", JSONObject()).contains("未授权（401）"))
        assertTrue(runCatching { McpInvoker.connect(McpStandIn.oauth.mcpUrl, emptyMap()) }.exceptionOrNull() is McpUnauthorizedException)
    }
}
