package app.store

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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

/** HUD themes: the library, import, apply / clear / sync on the glasses, rules and the scheduled switch. */
@RunWith(RobolectricTestRunner::class)
class HudThemeTest {
    private val scene = """{"v":1,"scene":[{"type":"text","content":"NIGHT","zone":"A"}]}"""

    /** The app started with the link app running on authorized glasses. */
    private fun linked(): MainActivity {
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
    private fun until(done: () -> Boolean) {
        repeat(100) { if (done()) return; Host.pause(50) }
    }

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
    }
}
