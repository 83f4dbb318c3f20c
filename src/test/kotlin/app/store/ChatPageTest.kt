package app.store

import android.Manifest
import androidx.compose.ui.semantics.getOrNull
import app.agent.StepKind
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat page through the main shell: Chat tab, type, Send, the reply on screen. */
@RunWith(RobolectricTestRunner::class)
class ChatPageTest {
    private fun waitReply() {
        val end = System.currentTimeMillis() + 10_000
        do Host.pause(100) while (ChatStore.isGenerating() && System.currentTimeMillis() < end)
        Host.pause(200)
    }

    @Test
    fun openChatShowsSuggestionsAndSendGetsTheReply() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Host.launchShell()
        Host.tap("Chat")
        Host.pause(300)
        assertTrue(Host.texts().contains("What can you do with my glasses?"))
        Host.type("hello")
        Host.tap("Send")
        waitReply()
        assertEquals(listOf("hello", "hello"), ChatStore.messages.map { it.content })
        Host.type("tool:get_current_time {}")
        Host.tap("Send")
        waitReply()
        assertEquals(StepKind.TOOL, ChatStore.messages.last().trace.single().kind)
        Host.type("/new ") // a space after the command keeps the / menu closed
        Host.tap("Send")
        Host.pause(300)
        assertTrue(ChatStore.messages.isEmpty())
    }

    @Test
    fun sessionsDrawerSwitchesBackAndMessageActionsDelete() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Host.launchShell()
        Host.tap("Chat")
        Host.type("first chat")
        Host.tap("Send")
        waitReply()
        Host.type("/new ")
        Host.tap("Send")
        Host.pause(200)
        Host.tap("Sessions")
        Host.pause(500)
        Host.tap("first chat")
        Host.pause(800)
        Host.tap("Open")
        Host.pause(500)
        assertEquals(listOf("first chat", "first chat"), ChatStore.messages.map { it.content })
        val reply = Host.nodes().filter { n -> n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.any { it.text == "first chat" } == true }.last()
        Host.scene()!!.sendPointerEvent(androidx.compose.ui.input.pointer.PointerEventType.Press, reply.boundsInWindow.center)
        Host.pause(700)
        Host.scene()!!.sendPointerEvent(androidx.compose.ui.input.pointer.PointerEventType.Release, reply.boundsInWindow.center)
        Host.pause(800)
        Host.tap("Delete")
        Host.pause(200)
        assertEquals(listOf("first chat"), ChatStore.messages.map { it.content })
    }

    // Joining pass (j4): written with the chat settings' Rules page; runs once the page builds.
    @Test
    fun settingsRulesPageDeletesAGestureRule() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("motion_rules", 0)
        prefs.edit().putString("rules", """[{"id":"r1","name":"nod for time","gesture":"nod","enabled":true,"tool":"get_current_time","args":"{}"}]""").commit()
        Host.launchShell()
        Host.tap("Chat")
        Host.tap("Chat settings")
        Host.tap("TOOLS & SERVERS")
        Host.tap("Rules")
        assertTrue(Host.texts().contains("nod → get_current_time"))
        Host.tap("Delete")
        assertEquals("[]", prefs.getString("rules", null))
    }
}
