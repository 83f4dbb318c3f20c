package app.agent

import agent.timeline.IntentSource
import agent.timeline.SideEffectIntent
import app.routing.Ask
import app.routing.PolicyScope
import app.routing.Resolution
import app.routing.ShellToolHandler
import app.routing.ToolCallContext
import com.belvidex.phone.ai.approval.ToolConfirmActivity
import host.Host
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSettings
import java.io.File
import kotlin.concurrent.thread

/** The agent's tool loop as the chat calls it ([AgentLoop.runTurn]), against the LLM stand-in. */
@RunWith(RobolectricTestRunner::class)
class AgentLoopTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The client the chat builds from its settings (Base URL pointed at the stand-in by the host). */
    private fun client(): LlmClient {
        val prefs = app.getSharedPreferences("chat_prefs", 0)
        return LlmClient(prefs.getString("ai_api_key", "")!!, prefs.getString("ai_model", "")!!, prefs.getString("ai_base_url", "")!!, 10_000)
    }

    private fun turn(text: String, steps: MutableList<AgentStep>? = null) = AgentLoop.runTurn(app, client(), text, onStep = { steps?.add(it) })

    @Before
    fun start() {
        Host.launch()
        AgentSession.bindSession("test-" + System.nanoTime())
    }

    @Test
    fun toolCallRunsAndItsResultReachesTheReply() {
        val steps = ArrayList<AgentStep>()
        val streamed = StringBuilder()
        val reply = AgentLoop.runTurn(app, client(), "tool:calculate {\"expression\":\"(3+4)*2^2\"}", onStep = { steps += it }, onDelta = { streamed.append(it) })
        assertEquals("工具结果：28", reply)
        assertEquals(reply, streamed.toString())
        assertEquals(listOf(TaskStatus.RUNNING, TaskStatus.OK), steps.map { it.state })
        assertTrue(AgentSession.buildTimeline().map { it.title }.containsAll(listOf("调用 calculate", "返回 calculate")))
    }

    @Test
    fun riskyCallWaitsForThePhoneConfirmation() {
        var reply = ""
        val run = thread { reply = turn("tool:call_phone {\"number\":\"10086\"}") }
        repeat(200) { if (Host.activity !is ToolConfirmActivity) { Thread.sleep(25); Host.settle() } }
        assertTrue(AgentApproval.waiting.value)
        Host.tap("Allow")
        run.join(10_000)
        assertTrue(!AgentApproval.waiting.value)
        assertEquals("工具结果：已打开拨号盘：10086", reply)
        val grants = AgentSession.activeSession()!!.snapshotEntries().mapNotNull { it.event as? SideEffectIntent }
        assertEquals(listOf(IntentSource.USER_TAP), grants.map { it.source })
    }

    @Test
    fun withNobodyToAskARiskyCallDoesNotRun() {
        ShadowSettings.setCanDrawOverlays(false)
        assertTrue(turn("tool:call_phone {\"number\":\"10086\"}").contains("没法征求用户确认"))
    }

    @Test
    fun unknownAndSwitchedOffToolsAreRefused() {
        assertTrue(turn("tool:format_disk {}").contains("unknown tool: format_disk"))
        ToolDispatcher.setFlag(app, "calculate", false)
        assertTrue(ToolDispatcher.buildTools(app, ToolDispatcher.allDomains, true, null).none { ToolDispatcher.toolName(it) == "calculate" })
        assertTrue(turn("tool:calculate {\"expression\":\"1+1\"}").contains("已在工具设置里关闭"))
        ToolDispatcher.setFlag(app, "calculate", true)
    }

    @Test
    fun repeatedCallGetsAWarning() {
        turn("tool:get_current_time {}")
        assertTrue(turn("tool:get_current_time {}").contains("第 2 次"))
    }

    @Test
    fun runShellIsReviewedStageByStage() {
        fun review(cmd: String) = ShellToolHandler(0).evaluate(ToolCallContext(PolicyScope.CONVERSATION, "run_shell", JSONObject().put("command", cmd), false, false, null, null))
        assertNull(review("ls /mnt/lab && cat /mnt/lab/a.txt"))
        val ask = review("cd /tmp && rm -rf /mnt/lab/photos") as Ask
        assertEquals(listOf(Resolution.AUTO_SAFE, Resolution.REVIEW_DANGEROUS), ask.stageEvidence.map { it.resolution })
        assertEquals(Resolution.REVIEW_DANGEROUS, (review("echo hi > /mnt/lab/notes.txt") as Ask).stageEvidence.single().resolution)
        assertEquals(Resolution.REVIEW_UNRESOLVED, (review("cat \$(ls)") as Ask).stageEvidence.single().resolution)
    }

    @Test
    fun webPagesAndSearchComeFromTheStandIn() {
        File("target/llm-files/guide.html").writeText("<html><body><h1>Lab guide</h1><script>x()</script><p>Glasses pair over Bluetooth.</p></body></html>")
        val page = turn("tool:fetch_webpage {\"url\":\"${Host.llm.root}/files/guide.html\"}")
        assertEquals("工具结果：<untrusted_source tool=\"fetch_webpage\">\nLab guide\nGlasses pair over Bluetooth.\n</untrusted_source>", page)
        assertTrue(turn("tool:search_web {\"query\":\"pair over\"}").contains("/files/guide.html"))
    }

    @Test
    fun goalsAreSetAdvancedAndListed() {
        turn("tool:create_goal {\"title\":\"Run 10 km\",\"steps\":[\"2 km\",\"5 km\"],\"next_check_minutes\":1}")
        assertTrue(turn("tool:update_goal {\"goal_id\":\"Run\",\"action\":\"complete_step\",\"step\":\"1\"}").contains("1/2 步。下一步：5 km"))
        assertTrue(turn("tool:list_goals {}").contains("✓ 1. 2 km"))
        repeat(9) { turn("tool:create_goal {\"title\":\"g$it\"}") }
        assertTrue(turn("tool:create_goal {\"title\":\"one more\"}").contains("已经有 10 个了"))
    }
}
