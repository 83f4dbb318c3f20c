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
    fun withNobodyToAskARiskyCallDoesNotRun() {
        ShadowSettings.setCanDrawOverlays(false)
        assertTrue(turn("tool:call_phone {\"number\":\"10086\"}").contains("没法征求用户确认"))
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
        // A copy, sed -i with a backup suffix, a plain tee and tar's combined -x flags all overwrite lab files.
        for (cmd in listOf("cp /tmp/a.txt /mnt/lab/a.txt", "sed -i.bak s/a/b/ /mnt/lab/a.txt", "tee /mnt/lab/a.txt", "tar -xzf /tmp/a.tgz -C /mnt/lab"))
            assertEquals(cmd, Resolution.REVIEW_DANGEROUS, (review(cmd) as Ask).stageEvidence.single().resolution)
        // An inline script may write the lab's files, so it is reviewed, not passed as read-only.
        assertEquals(Resolution.REVIEW_UNRESOLVED, (review("python3 -c \"open('/mnt/lab/a.txt','w').write('x')\"") as Ask).stageEvidence.single().resolution)
    }
}
