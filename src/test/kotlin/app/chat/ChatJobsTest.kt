package app.chat

import app.store.ChatStore
import app.store.CodeBlock
import app.store.DiagramBlock
import app.store.FormulaBlock
import app.store.HeadingBlock
import app.store.ChatMarkdown
import app.store.BulletBlock
import app.store.TableBlock
import com.belvidex.phone.app.LabApplication
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat's sessions across a restart, from the Chat page, and its markdown blocks (a rule the replies rest on). */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private val app get() = LabApplication.getInstance()

    /** Types [text] in the Chat page, taps Send and waits for the reply. */
    private fun send(text: String) {
        Host.type(text)
        Host.tap("Send")
        assertTrue(Host.waitFor { !ChatStore.isGenerating() && ChatStore.messages.lastOrNull()?.isUser == false })
    }

    /** Opens the Chat page of a user past the guide (the notification-access prompt declined). */
    private fun openChat() {
        Host.launchShell()
        Host.tap("Chat")
        if (Host.find("Notification access") != null && Host.find("Cancel") != null) Host.tap("Cancel")
    }

    @Test
    fun sessionsSurviveARestart() {
        openChat()
        send("hello")
        Host.tap("Sessions")
        Host.tap("Rename session")
        Host.type(", renamed")
        Host.tap("OK")
        Host.back()
        Host.type("/new ")
        Host.tap("Send")
        send("second")
        // A new process: the store is read again from its files as LabApplication.onCreate does.
        ChatStore.messages.clear()
        ChatStore.sessions.clear()
        ChatStore.bootstrap(app)
        assertTrue(Host.waitFor { ChatStore.messages.map { it.content } == listOf("second", "second") })
        Host.tap("Sessions")
        assertTrue(Host.waitFor { Host.find("hello, renamed") != null })
        Host.tap("hello, renamed")
        assertTrue(Host.waitFor { Host.find("Open") != null })
        Host.tap("Open")
        assertTrue(Host.waitFor { ChatStore.messages.map { it.content } == listOf("hello", "hello") })
    }

    @Test
    fun markdownSplitsIntoItsBlocks() {
        val blocks = ChatMarkdown.parseBlocks(
            "# Title\n\n- one\n- [x] two\n\n```python\nprint(1)\n```\n\n| a | b |\n|---|--:|\n| 1 | 2 |\n\n\$\$x^2\$\$\n\n```mermaid\ngraph TD\n```"
        )
        assertEquals(listOf(HeadingBlock::class, BulletBlock::class, BulletBlock::class, CodeBlock::class, TableBlock::class, FormulaBlock::class, DiagramBlock::class),
            blocks.map { it::class })
        assertEquals(true, (blocks[2] as BulletBlock).taskDone)
        assertEquals(listOf('l', 'r'), (blocks[4] as TableBlock).aligns)
        assertEquals("bold", ChatMarkdown.buildStyledText(androidx.compose.ui.graphics.Color.Black, "**bold**").text)
    }
}
