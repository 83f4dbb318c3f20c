package app.store

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.scenes
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.agent.AgentLoop
import app.agent.AgentSession
import app.agent.LlmClient
import host.Host
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The trace dialog lists the session's turns and tool calls, newest first, with the token usage. */
@RunWith(RobolectricTestRunner::class)
class SessionTraceDialogTest {
    @Test
    fun showsTheTurnsToolsAndUsage() {
        Host.launch()
        AgentSession.bindSession("trace-" + System.nanoTime())
        AgentLoop.runTurn(RuntimeEnvironment.getApplication(), LlmClient("k", "stub-chat", Host.llm.baseUrl, 10_000), "tool:get_current_time {}")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { SessionTraceDialog {} }
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); scenes[activity]!!.render(System.nanoTime()) }
        val texts = scenes[activity]!!.semanticsOwners.flatMap { it.getAllSemanticsNodes(false) }
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() }
        assertTrue(texts.contains("调用 get_current_time"))
        assertTrue(texts.indexOf("调用 get_current_time") < texts.indexOfFirst { it.startsWith("你：tool:") })
        assertTrue(texts.any { it.startsWith("Tokens today ") && !it.startsWith("Tokens today 0,") })
    }
}
