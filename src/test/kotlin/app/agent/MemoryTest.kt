package app.agent

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.store.MemoryUpdateAction
import com.belvidex.phone.app.LabApplication
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The agent's long-term memory: the memory tool, recall into later turns, and the memory page. */
@RunWith(RobolectricTestRunner::class)
class MemoryTest {
    private val app get() = LabApplication.getInstance()

    private fun turn(text: String) = AgentLoop.runTurn(app, LlmClient("stub-key", "stub-chat", Host.llm.baseUrl, 10_000), text)

    @Before
    fun start() {
        Host.launchShell()
        AgentSession.bindSession("memory-" + System.nanoTime())
    }

    @Test
    fun agentRemembersAFactOnceAndRecallsItInALaterSession() {
        assertEquals("工具结果：已记住：我喜欢喝乌龙茶", turn("记住我喜欢喝乌龙茶"))
        assertTrue(turn("记住我喜欢喝乌龙茶").startsWith("工具结果：这条已经记着了：我喜欢喝乌龙茶"))
        assertEquals(listOf(1 to "我喜欢喝乌龙茶"), MemoryStore.loadAll(app))
        AgentSession.bindSession("memory-later-" + System.nanoTime())
        assertEquals("我记得：\n- 我喜欢喝乌龙茶", turn("你记得我喜欢喝什么吗"))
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
        Host.pause(200)
        assertEquals(listOf(1 to "周五要去看牙"), MemoryStore.loadAll(app))
        assertTrue(Host.texts().contains("1. 周五要去看牙"))
        Host.tap("Clear all")
        Host.pause(200)
        assertEquals(emptyList<Pair<Int, String>>(), MemoryStore.loadAll(app))
        assertTrue(Host.texts().contains("Nothing remembered yet"))
    }

    @Test
    fun anEditOverThreeHundredCharsIsCutAndLosesItsVector() {
        MemoryStore.remember(app, "我住在杭州")
        MemoryStore.openDatabase(app).execSQL("UPDATE memories SET embedding = x'00000000', embedding_model = 'm'")
        MemoryUpdateAction(app, 1, {}, mutableStateOf("长".repeat(400)), mutableIntStateOf(1), mutableIntStateOf(0))()
        assertEquals(300, MemoryStore.loadAll(app).single().second.length)
        assertEquals(1, MemoryStore.openDatabase(app).rawQuery("SELECT COUNT(*) FROM memories WHERE embedding IS NULL", null).use { it.moveToFirst(); it.getInt(0) })
        assertEquals(false, MemoryStore.deleteByKey(app, "5"))
    }
}
