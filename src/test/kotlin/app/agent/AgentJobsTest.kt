package app.agent

import agent.timeline.IntentSource
import agent.timeline.SideEffectIntent
import app.store.ChatStore
import com.belvidex.phone.ai.AskUserActivity
import com.belvidex.phone.ai.approval.ToolConfirmActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.glasses.Glasses
import java.io.File

/** The agent's jobs from the shell: Chat, a typed message that leads the model (the LLM stand-in) to a tool. */
@RunWith(RobolectricTestRunner::class)
class AgentJobsTest {
    @Before
    fun start() {
        Host.launchShell()
        Host.tap("Chat")

        if (Host.find("Notification access") != null && Host.find("Cancel") != null) Host.tap("Cancel")
    }

    /** Types [text], taps Send and returns once the reply is in. */
    private fun send(text: String): String {
        startSend(text)
        assertTrue(Host.waitFor(20_000) { !ChatStore.isGenerating() })
        Host.settle()
        return ChatStore.messages.last().content
    }

    private fun startSend(text: String) {
        Host.type(text)
        Host.tap("Send")
    }

    private fun reply(): String {
        assertTrue(Host.waitFor(20_000) { !ChatStore.isGenerating() })
        Host.settle()
        return ChatStore.messages.last().content
    }

    @Test
    fun toolLoopRunsTheCallAndShowsItsCard() {
        assertEquals("工具结果：14", send("tool:calculate {\"expression\":\"(3+4)*2\"}"))
        assertEquals(listOf(TaskStatus.OK), ChatStore.messages.last().trace.map { it.state })
        assertTrue(Host.texts().contains("🔧 calculate"))
        // Arguments that are not JSON are refused, not run as empty ones.
        send("tool:calculate {bad").let { assertTrue(it, it.contains("参数不是 JSON 对象")) }
    }

    @Test
    fun builtInToolsReadAWebPageAndSearch() {
        File("target/llm-files/pairing.html").writeText("<html><body><h1>Pairing</h1><p>Hold the key for three seconds.</p></body></html>")
        send("tool:fetch_webpage {\"url\":\"${Host.llm.root}/files/pairing.html\"}").let { assertTrue(it, it.contains("Hold the key for three seconds.")) }
        send("tool:search_web {\"query\":\"three seconds\"}").let { assertTrue(it, it.contains("/files/pairing.html")) }
    }

    @Test
    fun toolsPageSwitchTurnsAToolOff() {
        Host.tap("Chat settings")
        Host.tap("TOOLS & SERVERS")
        Host.tap("Tools")
        // A row's title is the tool's name, with its description under it.
        Host.texts().let { assertEquals(it.indexOf("Calculator") + 1, it.indexOf("Works out arithmetic")) }
        Host.command("toggle Calculator")
        assertEquals(false, ToolDispatcher.isEnabled(Host.activity, "calculate"))
        Host.back()
        Host.back()
        try {
            send("tool:calculate {\"expression\":\"1+1\"}").let { assertTrue(it, it.contains("已在工具设置里关闭")) }
        } finally {
            ToolDispatcher.setFlag(Host.activity, "calculate", true)
        }
    }

    @Test
    fun modelsRefreshListsTheProvidersModels() {
        Host.tap("Chat settings")
        Host.tap("Refresh")
        assertTrue(Host.waitFor { Host.texts().contains("stub-vision") })
    }

    @Test
    fun turnsAreWrittenToTheSessionLog() {
        send("hello log")
        val log = File(File(Host.activity.filesDir, "agent_sessions"), AgentSession.binding.sessionId + ".jsonl")
        assertTrue(log.readText().contains("hello log"))
    }

    @Test
    fun traceViewerListsTheTurnsTools() {
        send("tool:get_current_time {}")
        Host.tap("Context usage")
        Host.tap("Details")
        assertTrue(Host.waitFor { Host.texts().contains("调用 get_current_time") })
        assertTrue(Host.texts().any { it.startsWith("Tokens today ") })
    }

    @Test
    fun askUserSheetAnswerGoesBackToTheTool() {
        startSend("tool:ask_user {\"question\":\"Which colour?\",\"options\":[{\"label\":\"Dark\"},{\"label\":\"Light\"}]}")
        assertTrue(Host.waitFor { Host.activity is AskUserActivity && Host.find("Submit") != null })
        Host.tap("Dark")
        Host.tap("Submit")
        assertEquals("工具结果：用户选择：Dark", reply())
    }

    @Test
    fun riskyCallAsksOnThePhoneAndIsAudited() {
        startSend("tool:call_phone {\"number\":\"10086\"}")
        assertTrue(Host.waitFor { Host.activity is ToolConfirmActivity && Host.find("Allow") != null })
        Host.tap("Allow")
        assertEquals("工具结果：已打开拨号盘：10086", reply())
        assertTrue(ChatStore.messages.last().trace.any { it.title == "已获你确认：call_phone" })
        val grants = AgentSession.activeSession()!!.snapshotEntries().mapNotNull { it.event as? SideEffectIntent }
        assertEquals(listOf(IntentSource.USER_TAP), grants.map { it.source })
    }

    @Test
    fun shellDeleteIsReviewedAndUnknownToolsRefused() {
        startSend("tool:run_shell {\"command\":\"rm -rf /mnt/lab/photos\"}")
        assertTrue(Host.waitFor { Host.activity is ToolConfirmActivity && Host.find("Deny") != null })
        Host.tap("Deny")
        assertTrue(reply().contains("用户拒绝了 run_shell"))
        val grants = AgentSession.activeSession()!!.snapshotEntries().mapNotNull { it.event as? SideEffectIntent }
        assertEquals(listOf(IntentSource.DENIED), grants.map { it.source })
        send("tool:format_disk {}").let { assertTrue(it, it.contains("unknown tool: format_disk")) }
    }

    @Test
    fun shortPhraseRunsItsToolWithoutTheModel() {
        assertEquals("21", send("3*7")) // the model would have echoed the text
        assertNull(ChatStore.messages.last().usage)
    }

    @Test
    fun subAgentResearchesAndReports() {
        send("tool:research_subtask {\"question\":\"what time is it\"}").let { assertTrue(it, it.contains("what time is it")) }
    }

    @Test
    fun backgroundRunsAreListed() {
        send("tool:list_runs {}").let { assertTrue(it, it.contains("当前没有正在运行的后台")) }
    }

    @Test
    fun goalIsSetAndListed() {
        send("tool:create_goal {\"title\":\"Run 10 km\",\"steps\":[\"2 km\",\"5 km\"]}").let { assertTrue(it, it.contains("已立下目标「Run 10 km」")) }
        send("tool:list_goals {}").let { assertTrue(it, it.contains("Run 10 km")) }
    }

    @Test
    fun glassesRecordingIsPulledIntoDownloads() {
        Host.command("glasses see a red door")
        send("tool:record_glasses_video {\"action\":\"start\"}").let { assertTrue(it, it.contains("已开始录像")) }
        send("tool:record_glasses_video {\"action\":\"status\"}").let { assertTrue(it, it.contains("正在录像")) }
        send("tool:record_glasses_video {\"action\":\"stop\"}").let { assertTrue(it, it.contains("视频已传回手机")) }
        val lab = File(app.ffmpeg.ShellRunner.shareStatus(Host.activity).hostPath)
        assertTrue(lab.listFiles()!!.single { it.name.startsWith("glasses_rec_") }.readText().contains("camera: a red door"))
        assertEquals(0L, Glasses.recordingSince)
    }
}
