package app.store

import android.content.Context
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsProperties
import app.agent.AgentInfo
import app.agent.AgentToolkit
import app.agent.PurgeTargets
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.glasses.Glasses
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The glasses' AIUI agents page (chat settings → AIUI), on the glasses stand-in. */
@RunWith(RobolectricTestRunner::class)
class AiuiAgentsTest {
    private val app get() = LabApplication.getInstance()

    /**
     * The agents page as a user opens it, with the link app running on the glasses (Settings →
     * Developer mode → Glasses status opens it): chat → Chat settings → TOOLS & SERVERS → AIUI.
     */
    private fun page(vararg agents: AgentInfo): MainActivity {
        agents.forEach { PurgeTargets.register(LabApplication.getInstance(), it) }
        val activity = Host.launchShell() as MainActivity
        Host.tap("Settings")
        Host.tap("Developer mode")
        Host.tap("Glasses status")
        Host.waitFor { Glasses.running == Glasses.linkPackage }
        Host.tap("Chat")
        Host.tap("Chat settings")
        Host.tap("TOOLS & SERVERS")
        Host.tap("AIUI")
        ShadowToast.reset()
        return activity
    }

    /** An .aix whose app.json names [pages]. */
    private fun aix(file: File, vararg pages: String): File {
        file.parentFile.mkdirs()
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("package/app.json"))
            zip.write("""{"pages":[${pages.joinToString { "\"$it\"" }}]}""".toByteArray())
            zip.putNextEntry(ZipEntry("package/app.js"))
            zip.write("console.log('hi')".toByteArray())
        }
        return file
    }

    /** Ticks the [n]th checkbox on the screen. */
    private fun tick(n: Int) {
        val box = Host.nodes().filter { SemanticsProperties.ToggleableState in it.config }[n]
        Host.scene()!!.sendPointerEvent(PointerEventType.Press, box.boundsInWindow.center)
        Host.scene()!!.sendPointerEvent(PointerEventType.Release, box.boundsInWindow.center)
        Host.settle()
    }

    /** Lets the agent task run until its toast shows. */
    private fun toast(): String {
        repeat(100) {
            Host.pause(50)
            ShadowToast.getTextOfLatestToast()?.let { return it }
        }
        error("no result toast")
    }

    @Test
    fun importListsTheAgentAndUploadsItToTheGlasses() {
        val activity = page()
        assertTrue("No local files" in Host.texts())
        aix(File(AdbdStandIn.pickerRoot, "Download/weather.aix"), "pages/index/index")
        Host.tap("Import")
        AdbdStandIn.pick(activity, "Download/weather.aix")
        assertEquals("Imported agent weather", toast())
        assertTrue(Host.texts().contains("weather"))
        assertTrue(Host.texts().any { it.startsWith("Uploaded · ") })
        assertTrue("/sdcard/Download/weather.aix" in Glasses.files)
        assertEquals("uploaded", PurgeTargets.load(app).single().source)
    }

    @Test
    fun importRefusesAFileThatIsNoAix() {
        val activity = page()
        File(AdbdStandIn.pickerRoot, "Download/notes.txt").writeText("notes")
        Host.tap("Import")
        AdbdStandIn.pick(activity, "Download/notes.txt")
        assertEquals("Import failed: not an .aix file", toast())
        assertTrue(PurgeTargets.load(app).isEmpty())
    }

    @Test
    fun runPushesTheCachedPackageAndOpensIt() {
        aix(AgentToolkit.aixFile(LabApplication.getInstance(), "clock"), "pages/index/index")
        page(AgentInfo("clock", "clock", source = "uploaded"))
        Host.tap("Run")
        assertEquals("clock sent to the glasses", toast())
        assertEquals("clock", Glasses.agentRunning)
    }

    @Test
    fun installByIdTakesThePackageOnTheGlasses() {
        page(AgentInfo("maps", "Maps"))
        Glasses.files["/sdcard/Download/maps.aix"] = aix(File.createTempFile("maps", ".aix"), "pages/a").readBytes()
        Host.tap("Run")
        assertEquals("Maps installed on the glasses", toast())
        assertTrue("maps" in Glasses.agents)
    }

    @Test
    fun launchStartsAnInstalledAgentOrReportsTheGlassesCode() {
        page(AgentInfo("maps", "Maps"))
        Host.tap("Install")
        assertEquals("Could not start the agent (code 404)", toast())
        ShadowToast.reset()
        Glasses.agents["maps"] = ByteArray(0)
        Host.tap("Install")
        assertEquals("Agent started on the glasses", toast())
        assertEquals("maps", Glasses.agentRunning)
    }

    @Test
    fun rebuildBuildsTheProjectUploadsAndRecordsIt() {
        val dir = AgentToolkit.projectDir(LabApplication.getInstance(), "quiz").apply { mkdirs() }
        File(dir, "app.json").writeText("""{"pages":["pages/index/index"]}""")
        File(dir, "app.js").writeText("Page({})")
        page(AgentInfo("quiz", "Quiz", source = "generated", label = "pages/index/index", localPath = dir.path, projectName = "quiz"))
        Host.tap("Files")
        assertEquals("Built and installed agent quiz", toast())
        assertTrue("/sdcard/Download/quiz.aix" in Glasses.files)
        val agent = PurgeTargets.load(app).single()
        assertTrue(agent.active)
        assertEquals(dir.absolutePath, agent.localPath)
    }

    @Test
    fun rebuildReportsAnInvalidProject() {
        val dir = AgentToolkit.projectDir(LabApplication.getInstance(), "bad").apply { mkdirs() }
        File(dir, "app.js").writeText("Page({})")
        page(AgentInfo("bad", "Bad", source = "generated", label = "pages/index/index", localPath = dir.path, projectName = "bad"))
        Host.tap("Files")
        assertEquals("Build failed: app.json missing", toast())
    }

    @Test
    fun purgeWithBothChecksRemovesTheAgentHereAndOnTheGlasses() {
        val dir = AgentToolkit.projectDir(LabApplication.getInstance(), "quiz").apply { mkdirs() }
        val local = aix(AgentToolkit.aixFile(LabApplication.getInstance(), "quiz"), "pages/index/index")
        page(AgentInfo("quiz", "quiz", source = "generated", label = "pages/index/index", localPath = dir.path))
        Glasses.files["/sdcard/Download/quiz.aix"] = local.readBytes()
        Host.tap("More")
        tick(0)
        tick(1)
        Host.tap("Delete")
        assertEquals("quiz removed, also from the glasses", toast())
        assertTrue(PurgeTargets.load(app).isEmpty())
        assertFalse(dir.exists() || local.exists())
        assertNull(Glasses.files["/sdcard/Download/quiz.aix"])
        assertTrue("No local files" in Host.texts())
    }
}
