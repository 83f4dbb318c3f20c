package app.store

import androidx.activity.ComponentActivity
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.agent.AgentSession
import app.agent.ask
import app.agent.SkillInstaller
import app.agent.SkillRepository
import app.agent.SkillStore
import com.belvidex.phone.app.LabApplication
import host.AdbdStandIn
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Skills: the Skills page (chat settings → TOOLS & SERVERS → Skills), installing them, and the agent using them. */
@RunWith(RobolectricTestRunner::class)
class SkillsTest {
    private val app get() = LabApplication.getInstance()
    private val site = File("stubs/skills-site/site")
    private val base get() = storeserver.StoreServer.start(File("target/store-site")).baseUrl + "skills/"
    private lateinit var activity: ComponentActivity

    @Before
    fun start() {
        activity = Host.launchShell() as ComponentActivity
    }

    private fun install(path: String) = assertTrue(SkillInstaller.install(app, File(site, path).readText()).success)

    /** A user who finished the guide opens Chat → Chat settings → TOOLS & SERVERS → Skills. */
    private fun page() {
        for (label in listOf("Chat", "Chat settings", "TOOLS & SERVERS", "Skills")) Host.tap(label)
        check(Host.waitFor(15_000) { Host.find("Refresh") != null && Host.find("Import") != null }) { "no skills page; screen: ${Host.texts()}" }
        ShadowToast.reset()
    }

    /** Taps the [n]th control showing [text], or the [n]th switch when [text] is null (negative [n]: from the last). */
    private fun tapNth(text: String?, n: Int) {
        val node = Host.nodes().filter { if (text == null) SemanticsProperties.ToggleableState in it.config else it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }.let { it[if (n < 0) it.size + n else n] }
        Host.scene()!!.sendPointerEvent(PointerEventType.Press, node.boundsInWindow.center)
        Host.scene()!!.sendPointerEvent(PointerEventType.Release, node.boundsInWindow.center)
        Host.settle()
    }

    private fun toast(): String {
        repeat(60) { ShadowToast.getTextOfLatestToast()?.let { return it }; Host.pause(50) }
        error("no toast")
    }

    @Test
    fun pageListsSkillsWhoseSwitchAndDeleteTakeEffect() {
        install("trip-planner/SKILL.md")
        page()
        assertTrue(Host.texts().containsAll(listOf("1 skills", "trip-planner", "用户要规划出行、订行程、排旅行日程时使用")))
        // The row's switch, the last one (the settings sheet below has its own).
        tapNth(null, -1)
        assertFalse(SkillRepository.loadSkills(app).single().enabled)
        assertFalse(app.getSharedPreferences("ai_skill_prefs", 0).getBoolean("skill_enabled_trip-planner", true))
        assertNull(SkillRepository.catalogPrompt(app, emptySet()))
        Host.tap("Delete")
        assertTrue(Host.texts().contains("Delete the skill trip-planner?"))
        tapNth("Delete", 1)
        assertFalse(File(SkillStore.skillsDir(app), "trip-planner").exists())
        assertTrue(Host.texts().contains("No skills yet"))
    }

    @Test
    fun editorSavesANewSkill() {
        page()
        Host.tap("New")
        Host.tap("Name")
        Host.type("tea-timer")
        Host.tap("When to use it")
        Host.type("用户要泡茶计时时使用")
        Host.tap("Steps (Markdown)")
        Host.type("1. 问茶类。")
        tapNth("Save", 0)
        assertEquals("Skill tea-timer installed", toast())
        assertTrue(Host.texts().contains("tea-timer"))
        assertEquals("---\nname: tea-timer\ndescription: 用户要泡茶计时时使用\n---\n\n1. 问茶类。\n", File(SkillStore.skillsDir(app), "tea-timer/SKILL.md").readText())
    }

    @Test
    fun importTakesASkillFileOrAnAgentPack() {
        File(site, "trip-planner/SKILL.md").copyTo(File(AdbdStandIn.pickerRoot, "Download/SKILL.md"))
        File(AdbdStandIn.pickerRoot, "Download/pack.zip").writeBytes(java.net.URL(base + "pack.zip").readBytes())
        File(AdbdStandIn.pickerRoot, "Download/big.md").writeText("x".repeat(600_000))
        page()
        for ((file, message) in listOf("SKILL.md" to "Skill trip-planner imported", "pack.zip" to "Skill packing-list、weather-brief installed", "big.md" to "The file is too large")) {
            ShadowToast.reset()
            Host.tap("Import")
            AdbdStandIn.pick(activity, "Download/$file")
            assertEquals(message, toast())
        }
        assertEquals(listOf("packing-list", "trip-planner", "weather-brief"), SkillRepository.loadSkills(app).map { it.name })
        assertTrue(File(SkillStore.skillsDir(app), "weather-brief/sources.md").isFile)
    }

    @Test
    fun installFromALinkTakesMarkdownZipOrManifest() {
        page()
        Host.tap("From link")
        Host.tap("https://…/SKILL.md")
        Host.type(base + "trip-planner/SKILL.md")
        tapNth("Import", 1)
        assertTrue(Host.waitFor(15_000) { Host.texts().contains("Skill trip-planner installed") })
        fun fetch(url: String) = runBlocking { SkillUrlFetcher(app, url).fetch() }
        assertEquals("Skill packing-list、weather-brief installed", fetch(base + "pack.zip"))
        assertEquals("Skill trip-planner、packing-list installed", fetch(base + "manifest.json"))
        assertEquals("This link does not point to a skill", fetch(base + "readme.txt"))
        assertTrue(fetch(base + "missing.md").startsWith("Install failed: HTTP 404"))
    }

    @Test
    fun bundledSkillsUpdateFromTheirUpstream() {
        install("aiui-dev/SKILL.md")
        assertTrue(SkillInstaller.install(app, "---\nname: hud-design\ndescription: old\n---\n\nold").success)
        page()
        tapNth("Update", 0)
        assertTrue(toast().startsWith("官方 aiui-dev 已更新（3 个文件）"))
        val dir = File(SkillStore.skillsDir(app), "aiui-dev")
        assertEquals(File(site, "aiui-dev/references/api.md").readText(), File(dir, "api.md").readText())
        assertTrue(File(dir, "SKILL.md").readText().contains("命中词：AIUI"))
        ShadowToast.reset()
        tapNth("Update", 1)
        assertEquals("hud-design 已更新为上游最新版（后续 App 升级不会被内置旧版回滚）", toast())
        assertTrue(SkillRepository.loadSkills(app).first { it.name == "hud-design" }.description.startsWith("用户要设计眼镜 HUD"))
    }

    @Test
    fun agentLoadsTheSkillARequestNames() {
        install("trip-planner/SKILL.md")
        install("aiui-dev/SKILL.md")
        AgentSession.bindSession("skills-" + System.nanoTime())
        Host.tap("Chat")
        val reply = ask("用 trip-planner 帮我规划杭州之旅")
        assertTrue(reply, reply.startsWith("工具结果：# trip-planner") && reply.contains("1. 问清出发地、目的地和日期。"))
        val section = ask("tool:load_skill_section {\"name\":\"trip-planner\",\"section\":\"步骤\"}")
        assertTrue(section, section.startsWith("工具结果：## 步骤\n1. 问清出发地"))
    }

    @Test
    fun slashMenuPutsTheSkillInTheInput() {
        install("trip-planner/SKILL.md")
        Host.tap("Chat")
        Host.tap("Ask anything")
        Host.type("/trip")
        Host.tap("trip-planner")
        assertTrue(Host.texts().toString(), Host.texts().contains("The skill trip-planner could not run"))
    }

    /** A session of the user's group "Travel": the group editor turns the skill off for the group's prompt. */
    @Test
    fun groupEditorTurnsASkillOffForItsSessions() {
        install("trip-planner/SKILL.md")
        ChatStore.groups.add(ChatGroupMeta("travel", "Travel", 1L, "", emptySet(), emptySet(), emptySet()))
        assertTrue(ChatStore.moveSessionToGroup(ChatStore.currentSessionId(), "travel"))
        Host.tap("Chat")
        Host.tap("Sessions")
        Host.tap("Edit group")
        Host.tap("trip-planner")
        Host.tap("OK")
        assertEquals(setOf("trip-planner"), ChatStore.groups.single { it.id == "travel" }.disabledSkills)
        assertFalse(SkillRepository.catalogPrompt(app, ChatStore.toolScope()!!.disabledSkills).orEmpty().contains("trip-planner"))
    }
}
