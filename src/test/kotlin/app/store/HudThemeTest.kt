package app.store

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.agent.AgentLoop
import app.agent.LlmClient
import app.glasses2.AmbientRule
import app.glasses2.HudThemeScheduler
import app.glasses2.Theme
import app.hudtheme.HudThemeUtils
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import host.AdbdStandIn
import host.Host
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.glasses.Glasses
import java.io.File
import java.text.SimpleDateFormat
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The app started with the link app running on authorized glasses. */
internal fun linked(): MainActivity {
    val activity = Host.launch() as MainActivity
    LabApplication.getInstance().getSharedPreferences("cxr_link", Context.MODE_PRIVATE).edit()
        .putString("auth_token", Glasses.issueToken(activity.packageName)).commit()
    activity.cxrL.reconnect()
    Host.settle()
    activity.installQualerixLinkForGuide {}
    Host.settle()
    activity.cxrL.request(activity.cxrL.linkPackage, null, null)
    Host.pause(300)
    return activity
}

/** Lets the app run until [done] holds (at most 5 s). */
internal fun until(done: () -> Boolean) {
    repeat(100) { if (done()) return; Host.pause(50) }
}

/** HUD themes: the library, import, apply / clear / sync on the glasses, rules and the scheduled switch. */
@RunWith(RobolectricTestRunner::class)
class HudThemeTest {
    private val scene = """{"v":1,"scene":[{"type":"text","content":"NIGHT","zone":"A"}]}"""


    /** A .hudtheme archive in the picker's Download folder. */
    private fun archive(name: String, dsl: String): String {
        ZipOutputStream(File(AdbdStandIn.pickerRoot, "Download/$name.hudtheme").outputStream()).use { z ->
            z.putNextEntry(ZipEntry("manifest.json")); z.write("""{"format":"hudtheme","v":1,"name":"$name","createdAt":1}""".toByteArray())
            z.putNextEntry(ZipEntry("scene.json")); z.write(dsl.toByteArray())
            z.putNextEntry(ZipEntry("image_logo.jpg")); z.write(byteArrayOf(7, 7))
        }
        return "Download/$name.hudtheme"
    }

    @Test
    fun themePickedIsImportedListedAppliedClearedAndSynced() {
        val activity = linked()
        val themes = mutableStateOf(HudThemeUtils.listHudThemes(activity))
        val busy = mutableStateOf(false)
        val activeId = mutableStateOf<String?>(null)
        lateinit var picker: androidx.activity.result.ActivityResultLauncher<Array<String>>
        // The theme page's list with its picker, as themeManagePage wires them.
        activity.setContent {
            val scope = rememberCoroutineScope()
            picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
                if (uri != null) scope.launch { CopyUriToCacheJob(activity, uri, busy, themes).run() }
            }
            HudThemeContent(picker, {}, busy, mutableStateOf(false), themes, activity, remember { mutableStateOf<Theme?>(null) },
                SimpleDateFormat("yyyy-MM-dd HH:mm"), scope, activeId, remember { mutableStateOf<Theme?>(null) })
        }
        Host.settle()
        assertTrue(Host.texts().contains("No themes yet. Import one or create one."))
        // Add opens the document picker (picker.launch, as its button does); the user picks the archive.
        File(AdbdStandIn.pickerRoot, "Download/notes.hudtheme").writeText("not a zip")
        picker.launch(arrayOf("*/*"))
        AdbdStandIn.pick(activity, "Download/notes.hudtheme")
        until { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Could not import the theme", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        picker.launch(arrayOf("*/*"))
        AdbdStandIn.pick(activity, archive("Night", scene))
        until { "Night" in Host.texts() }
        assertEquals(listOf("Night"), themes.value.map { it.themeName })
        assertTrue(Host.texts().contains("Night") && Host.texts().any { it.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) })
        Host.tap("Apply")
        until { "In use" in Host.texts() }
        assertEquals(scene, Glasses.hudScene)
        assertEquals(mapOf("logo" to "Bwc="), Glasses.hudImages)
        assertEquals(themes.value[0].themeId, activity.getSharedPreferences("hud_themes_prefs", 0).getString("active_id", null))
        Host.tap("In use")
        until { "Apply" in Host.texts() }
        assertEquals("", Glasses.hudScene)
        assertNull(activeId.value)
        Host.tap("Sync")
        until { Glasses.hudScene.isNotEmpty() }
        assertEquals(scene, Glasses.hudScene)
        // Delete's confirm: the theme goes, and with it the applied id; deleting it again fails.
        val id = themes.value[0].themeId
        assertTrue(HudThemeUtils.deleteLocalHudTheme(activity, id))
        assertTrue(HudThemeUtils.listHudThemes(activity).isEmpty())
        assertNull(activity.getSharedPreferences("hud_themes_prefs", 0).getString("active_id", null))
        assertFalse(HudThemeUtils.deleteLocalHudTheme(activity, id))
    }

    @Test
    fun ruleEditorSavesOnlyRulesThatHold() {
        val app = linked()
        HudThemeUtils.saveHudTheme(app, "Night", scene)
        val saved = ArrayList<AmbientRule>()
        val error = mutableStateOf<String?>(null)
        fun save(type: String, theme: String, start: String = "22:00", end: String = "07:00", cond: String = "") =
            saveRuleIfValid(app, AmbientRule("r1", "time", ""), { saved += it }, mutableStateOf(type), mutableStateOf(start),
                mutableStateOf(end), error, mutableStateOf(theme), mutableStateOf(cond))
        save("time", "Night", end = "7:5")
        assertEquals("Enter times as HH:MM", error.value)
        save("time", "Day")
        assertTrue(error.value!!.contains("Day"))
        save("state", "Night", cond = "weather:sun")
        assertTrue(error.value!!.contains("weather"))
        assertTrue(saved.isEmpty())
        save("time", "Night")
        save("state", "Night", cond = "ai_state:busy")
        assertEquals(listOf(AmbientRule("r1", "time", "Night", 22 * 60, 7 * 60), AmbientRule("r1", "state", "Night", cond = "ai_state:busy")), saved)
    }

    @Test
    fun schedulerAppliesTheThemeOfTheRuleThatStartsToHold() {
        val app = linked()
        HudThemeUtils.saveHudTheme(app, "Night", scene)
        val busy = HudThemeUtils.saveHudTheme(app, "Busy", scene.replace("NIGHT", "BUSY"))
        HudThemeScheduler.addOrReplace(app, AmbientRule("t", "time", "Night", 22 * 60, 7 * 60))
        HudThemeScheduler.addOrReplace(app, AmbientRule("s", "state", "Busy", cond = "ai_state:busy"))
        val at = { h: Int -> java.time.LocalDate.now().atTime(h, 30).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() }
        HudThemeScheduler.check(app, at(23))
        Host.pause(200)
        assertEquals("", Glasses.hudScene)
        // The switch on the scheduler page turns it on.
        app.getSharedPreferences("hud_theme_scheduler_prefs", 0).edit().putBoolean("enabled", true).commit()
        HudThemeScheduler.check(app, at(12))
        HudThemeScheduler.check(app, at(23))
        until { Glasses.hudScene == scene }
        assertEquals(scene, Glasses.hudScene)
        HudThemeScheduler.onHudData(app, mapOf("ai_state" to "busy"))
        until { Glasses.hudScene != scene }
        assertEquals(busy.dsl, Glasses.hudScene)
        assertEquals(busy.themeId, app.getSharedPreferences("hud_themes_prefs", 0).getString("active_id", null))
    }

    @Test
    fun agentShowsAScenesAsThemeHidesTheHudAndClearsItsCache() {
        val app = linked()
        val client = LlmClient("stub-key", "stub-chat", Host.llm.baseUrl, 10_000)
        fun turn(text: String) = AgentLoop.runTurn(app, client, text)
        turn("tool:hud_show_scene " + org.json.JSONObject().put("scene", scene).put("theme_name", "Night"))
        until { Glasses.hudScene == scene }
        assertEquals(listOf("Night"), HudThemeUtils.listHudThemes(app).map { it.themeName })
        assertTrue(turn("tool:hud_hide {}").startsWith("工具结果：Hidden on the glasses"))
        until { Glasses.hudHidden }
        assertTrue(turn("tool:hud_hide {}").startsWith("工具结果：Shown on the glasses"))
        Glasses.hudImages["logo"] = "Bwc="
        turn("tool:hud_clear_cache {}")
        until { Glasses.hudImages.isEmpty() }
        assertFalse(Glasses.hudHidden)
        assertTrue(Glasses.hudImages.isEmpty())
    }

    @Test
    fun customImagePickedIsKeptAndShownOnTheGlasses() {
        val app = linked()
        app.getSharedPreferences("glass_custom_image", 0).edit().putBoolean("enabled", true).commit()
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", File(AdbdStandIn.pickerRoot, "Download/me.png"))
        kotlinx.coroutines.runBlocking { sendCustomImageToGlass(app, android.provider.DocumentsContract.buildDocumentUri(documents.FolderDocumentsProvider.AUTHORITY, "Download/me.png")) }
        until { Glasses.received.any { it.startsWith("belvidex_show_image show_image|1|") } }
        assertEquals("Image sent to the glasses", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(File(app.filesDir, "custom_image.jpg").length() > 0)
        kotlinx.coroutines.runBlocking { sendCustomImageToGlass(app, android.provider.DocumentsContract.buildDocumentUri(documents.FolderDocumentsProvider.AUTHORITY, "Download")) }
        assertEquals("The image could not be prepared for the glasses", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
