package app.agent

import agent.timeline.MessageSource
import agent.timeline.StopReason
import agent.timeline.TurnEnd
import agent.timeline.UserMessage
import app.store.CompactionTrigger
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The per-session log the agent's turns write: reload, repair, drop, compaction, export. */
@RunWith(RobolectricTestRunner::class)
class SessionLogTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val id = "log-" + System.nanoTime()

    private fun turn(text: String) = AgentLoop.runTurn(app, LlmClient("k", "stub-chat", Host.llm.baseUrl, 10_000), text)

    @Before
    fun start() {
        Host.launch()
        AgentSession.bindSession(id)
    }

    @Test
    fun turnsAreLoggedReloadedAndRepaired() {
        turn("first question")
        turn("tool:get_current_time {}")
        assertTrue(File(app.filesDir, "agent_sessions/$id.jsonl").isFile)
        // A turn the process died in: its user message has no reply and no end.
        AgentSession.activeSession()!!.append(UserMessage(3, null, "lost", MessageSource.CHAT))
        val reopened = AgentSession.openSessionStore(app, id)
        assertEquals(StopReason.INTERRUPTED, reopened.snapshotEntries().mapNotNull { it.event as? TurnEnd }.last { it.turn == 3 }.reason)
        assertEquals(listOf("user", "assistant", "user", "assistant", "user", "assistant"), reopened.currentView().messages().map { it.role })
        val markdown = AgentSession.exportSessionMarkdown(app, id, "Lab")
        assertTrue(markdown.contains("## 第 2 轮") && markdown.contains("调用 `get_current_time`"))
    }

    @Test
    fun editingDropsLaterTurnsAndCompactionFoldsOldOnes() {
        repeat(8) { turn("question $it") }
        AgentSession.dropFromTurn(8)
        assertEquals(7, AgentSession.getCurrentTurn())
        assertTrue(AgentSession.compactNow(CompactionTrigger.MANUAL)!!.turnsCompressed > 0)
        val messages = AgentSession.activeSession()!!.currentView().messages()
        assertTrue(messages.first().role == "system" && messages.first().content.contains("question 0"))
        assertEquals(6, messages.count { it.role == "user" })
        assertTrue(AgentSession.snapshotStatus(app).compressed)
    }
}
