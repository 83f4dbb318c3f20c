package app.agent

import com.belvidex.phone.app.LabApplication
import app.store.ChatStore
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Sends [text] from the chat page and returns the agent's reply. */
internal fun ask(text: String): String {
    val before = ChatStore.messages.size
    Host.type(text)
    Host.tap("Send")
    check(Host.waitFor(15_000) { ChatStore.messages.size >= before + 2 && !ChatStore.isGenerating() }) { "no reply: ${ChatStore.messages.map { it.content }}" }
    return ChatStore.messages.last().content
}

/** The agent's long-term memory: the memory tool, recall into later turns, and the memory page. */
@RunWith(RobolectricTestRunner::class)
class MemoryTest {
    private val app get() = LabApplication.getInstance()

    @Before
    fun start() {
        Host.launchShell()
        AgentSession.bindSession("memory-" + System.nanoTime())
    }

    @Test
    fun agentRemembersAFactOnceAndRecallsItInALaterSession() {
        Host.tap("Chat")
        assertEquals("工具结果：已记住：我喜欢喝乌龙茶", ask("记住我喜欢喝乌龙茶"))
        assertTrue(ask("记住我喜欢喝乌龙茶").startsWith("工具结果：这条已经记着了：我喜欢喝乌龙茶"))
        assertEquals(listOf(1 to "我喜欢喝乌龙茶"), MemoryStore.loadAll(app))
        // A new session ("/new", a space after it keeps the / menu closed) recalls the fact.
        Host.type("/new ")
        Host.tap("Send")
        check(Host.waitFor(5_000) { ChatStore.messages.isEmpty() }) { "no new session" }
        assertEquals("我记得：\n- 我喜欢喝乌龙茶", ask("你记得我喜欢喝什么吗"))
    }

    @Test
    fun memoryPageEditsDeletesAndClears() {
        MemoryStore.remember(app, "我住在杭州")
        MemoryStore.remember(app, "周五要去看牙")
        // Chat → Chat settings → TOOLS & SERVERS → Memory.
        for (label in listOf("Chat", "Chat settings", "TOOLS & SERVERS", "Memory")) Host.tap(label)
        check(Host.waitFor(15_000) { Host.find("2 memories") != null }) { "no memory page; screen: ${Host.texts()}" }
        assertTrue(Host.texts().containsAll(listOf("1. 我住在杭州", "2. 周五要去看牙", "2 memories")))
        Host.tap("Edit")
        Host.tap("我住在杭州")
        Host.type("西湖边")
        Host.tap("Save")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        Host.tap("Delete")
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.waitFor { Host.texts().contains("1. 周五要去看牙") })
        assertEquals(listOf(1 to "周五要去看牙"), MemoryStore.loadAll(app))
        Host.tap("Clear all")
        assertTrue(Host.waitFor { Host.texts().contains("Nothing remembered yet") })
        assertEquals(emptyList<Pair<Int, String>>(), MemoryStore.loadAll(app))
    }

    @Test
    fun anEditOverThreeHundredCharsIsCutAndLosesItsVector() {
        MemoryStore.remember(app, "我住在杭州")
        MemoryStore.openDatabase(app).execSQL("UPDATE memories SET embedding = x'00000000', embedding_model = 'm'")
        for (label in listOf("Chat", "Chat settings", "TOOLS & SERVERS", "Memory")) Host.tap(label)
        check(Host.waitFor(15_000) { Host.find("1. 我住在杭州") != null }) { "no memory page; screen: ${Host.texts()}" }
        Host.tap("Edit")
        Host.tap("我住在杭州")
        Host.type("长".repeat(400))
        Host.tap("Save")
        assertEquals(300, MemoryStore.loadAll(app).single().second.length)
        assertEquals(1, MemoryStore.openDatabase(app).rawQuery("SELECT COUNT(*) FROM memories WHERE embedding IS NULL", null).use { it.moveToFirst(); it.getInt(0) })
        assertEquals(false, MemoryStore.deleteByKey(app, "5"))
    }
}
