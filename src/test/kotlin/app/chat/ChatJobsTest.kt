package app.chat

import android.os.Looper
import app.store.ChatStore
import app.store.CodeBlock
import app.store.DiagramBlock
import app.store.FormulaBlock
import app.store.HeadingBlock
import app.store.HudTimelineRetry
import app.store.BulletBlock
import app.store.TableBlock
import com.belvidex.phone.app.LabApplication
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch

/** The chat's sessions across a restart (ChatStore.bootstrap) and its markdown blocks. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private val app get() = LabApplication.getInstance()

    /** Lets the store's writer thread and the main thread finish what is queued. */
    private fun flush() {
        val done = CountDownLatch(1)
        ChatStore.runInBackground("test") { done.countDown() }
        done.await()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types [text] as the chat does (the user's bubble, then the turn) and waits for the turn to end. */
    private fun send(text: String) {
        ChatStore.addMessage(true, text)
        app.cxrL.sendTextToAi(text, null, 0, 0, 1, 1, null, 0, null)
        waitIdle()
    }

    private fun waitIdle() {
        val end = System.currentTimeMillis() + 10_000
        do Host.pause(50) while (ChatStore.isBusy() && System.currentTimeMillis() < end)
        flush()
    }

    private fun reply() = ChatStore.messages.last { !it.isUser }

    @Before
    fun start() {
        Host.launch()
        flush()
    }

    @Test
    fun sessionsSurviveARestart() {
        send("hello")
        val id = ChatStore.currentSessionId()
        ChatStore.renameSession(id, "Greetings")
        ChatStore.togglePinned(id)
        ChatStore.createNewSession()
        send("second")
        flush()
        ChatStore.messages.clear()
        ChatStore.sessions.clear()
        ChatStore.bootstrap(app)
        flush()
        assertEquals(2, ChatStore.sessions.size)
        assertEquals(listOf("second", "second"), ChatStore.messages.map { it.content })
        val first = ChatStore.sessions.single { it.id == id }
        assertEquals("Greetings", first.title)
        assertTrue(first.pinned)
        ChatStore.switchTo(id)
        flush()
        assertEquals(listOf("hello", "hello"), ChatStore.messages.map { it.content })
    }

    @Test
    fun markdownSplitsIntoItsBlocks() {
        val blocks = HudTimelineRetry.parseBlocks(
            "# Title\n\n- one\n- [x] two\n\n```python\nprint(1)\n```\n\n| a | b |\n|---|--:|\n| 1 | 2 |\n\n\$\$x^2\$\$\n\n```mermaid\ngraph TD\n```"
        )
        assertEquals(listOf(HeadingBlock::class, BulletBlock::class, BulletBlock::class, CodeBlock::class, TableBlock::class, FormulaBlock::class, DiagramBlock::class),
            blocks.map { it::class })
        assertEquals(true, (blocks[2] as BulletBlock).taskDone)
        assertEquals(listOf('l', 'r'), (blocks[4] as TableBlock).aligns)
        assertEquals("bold", HudTimelineRetry.buildStyledText(androidx.compose.ui.graphics.Color.Black, "**bold**").text)
    }
}
