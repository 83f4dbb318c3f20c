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
        assertTrue(Host.waitFor { !ChatStore.isGenerating() && ChatStore.messages.lastOrNull()?.isUser == false })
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
        val card = ChatStore.messages.last().trace.single()
        assertEquals(StepKind.TOOL, card.kind)
        assertEquals(app.agent.TaskStatus.OK, card.state)
        assertTrue(ChatStore.messages.last().content.startsWith("工具结果："))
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
        // The drawer is open; its list is scrolled down to the earlier session's row.
        assertTrue(Host.waitFor { Host.find("Close session") != null })
        val list = generateSequence(Host.find("Close session")) { it.parent }.first { androidx.compose.ui.semantics.SemanticsProperties.VerticalScrollAxisRange in it.config }
        list.config[androidx.compose.ui.semantics.SemanticsActions.ScrollBy].action?.invoke(0f, 2000f)
        assertTrue(Host.waitFor { Host.find("first chat") != null })
        Host.tap("first chat")
        assertTrue(Host.waitFor { Host.find("Open") != null })
        Host.tap("Open")
        assertTrue(Host.waitFor { ChatStore.messages.size == 2 })
        assertEquals(listOf("first chat", "first chat"), ChatStore.messages.map { it.content })
        Host.hold("first chat")
        assertTrue(Host.waitFor { Host.find("Delete") != null })
        Host.tap("Delete")
        assertTrue(Host.waitFor { ChatStore.messages.size == 1 })
        assertEquals(listOf("first chat"), ChatStore.messages.map { it.content })
    }

    // Joining pass (j4): written with the chat settings' Rules page; runs once the page builds.
    @Test
    fun settingsRulesPageDeletesAGestureRule() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("motion_rules", 0)
        prefs.edit().putString("rules", """[{"id":"r1","name":"nod for time","gesture":"nod","enabled":true,"tool":"get_current_time","args":"{}"}]""").commit()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Host.launchShell()
        Host.tap("Chat")
        Host.tap("Chat settings")
        assertTrue(Host.waitFor { Host.find("Base URL") != null })
        Host.tap("TOOLS & SERVERS")
        Host.tap("Rules")
        assertTrue(Host.texts().contains("nod → get_current_time"))
        Host.tap("Delete")
        assertEquals("[]", prefs.getString("rules", null))
    }
}
