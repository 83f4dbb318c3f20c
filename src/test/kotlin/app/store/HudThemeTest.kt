package app.store

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import host.AdbdStandIn
import host.BriefingStandIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.glasses.Glasses
import java.io.File
import java.time.Duration
import java.time.LocalTime
import java.util.zip.ZipInputStream

/** The shell of a user who finished the guide (the link app runs on the glasses), on the chat page's settings. */
internal fun chatSettings(): Activity {
    val activity = Host.launchShell()
    Host.tap("Chat")
    if (Host.find("Attention") != null) Host.tap("Cancel")
    Host.tap("Chat settings")
    return activity
}

internal fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** Types [text] into the field labelled [label] (or holding it), in place of what it holds (select all, type). */
internal fun replaceField(label: String, text: String) {
    val field = Host.nodes().filter { SemanticsActions.SetText in it.config }
        .first { n -> n.children.any { c -> c.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true } ||
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true || n.config.getOrNull(SemanticsProperties.EditableText)?.text == label }
    field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
    Host.settle()
}

/** HUD themes, from the chat settings' Theme page. */
@RunWith(RobolectricTestRunner::class)
class HudThemeTest {
    /** Chat settings → Theme → Import a theme → the user's Download/Night.hudtheme. */
    private fun imported(): Activity {
        val activity = chatSettings()
        Host.tap("Theme")
        Host.tap("Import a theme")
        Host.command("pick Download/Night.hudtheme")
        assertTrue(Host.waitFor { "Night" in Host.texts() })
        return activity
    }

    @Test
    fun themeFileIsImportedIntoTheLibrary() {
        chatSettings()
        Host.tap("Theme")
        assertTrue(Host.texts().contains("No themes yet. Import one or create one."))
        File(AdbdStandIn.pickerRoot, "Download/notes.hudtheme").writeText("not a zip")
        Host.tap("Import a theme")
        Host.command("pick Download/notes.hudtheme")
        assertTrue(Host.waitFor { toast() == "Could not import the theme" })
        Host.tap("Import a theme")
        Host.command("pick Download/Night.hudtheme")
        assertTrue(Host.waitFor { "Night" in Host.texts() })
        assertTrue(Host.texts().any { it.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) })
    }

    @Test
    fun thumbnailOpensThePreview() {
        imported()
        Host.tap("HUD")
        assertEquals(2, Host.texts().count { it == "Night" })
    }

    @Test
    fun applyClearAndSyncReachTheGlasses() {
        val activity = imported()
        Host.tap("Apply")
        assertTrue(Host.waitFor { "In use" in Host.texts() })
        assertEquals(BriefingStandIn.NIGHT_SCENE, Glasses.hudScene)
        assertEquals(mapOf("logo" to "Bwc="), Glasses.hudImages)
        assertEquals("Applied theme Night", toast())
        assertTrue(Glasses.received.toString(), Host.waitFor { Glasses.received.any { it.startsWith("belvidex_hud_data ") } }) // live data for the theme
        assertTrue(activity.getSharedPreferences("hud_themes_prefs", 0).getString("active_id", null) != null)
        Host.tap("In use")
        assertTrue(Host.waitFor { Glasses.hudScene.isEmpty() && "Apply" in Host.texts() })
        Host.tap("Sync")
        assertTrue(Host.waitFor { Glasses.hudScene == BriefingStandIn.NIGHT_SCENE })
    }

    @Test
    fun deleteAsksThenRemovesTheTheme() {
        imported()
        Host.tap("Delete")
        assertTrue(Host.texts().any { it.startsWith("Delete the theme Night?") })
        Host.tap("Delete")
        assertTrue(Host.waitFor { "No themes yet. Import one or create one." in Host.texts() })
        assertEquals("Theme deleted", toast())
    }

    @Test
    fun exportOffersTheThemeArchiveToShare() {
        var shared: Intent? = null
        Host.otherApps["share sheet"] = { intent -> if (intent.action == Intent.ACTION_CHOOSER) shared = intent; false }
        val activity = imported()
        Host.tap("Export")
        assertTrue(Host.waitFor { shared != null })
        @Suppress("DEPRECATION")
        val uri = shared!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val names = ZipInputStream(activity.contentResolver.openInputStream(uri)).use { z -> generateSequence { z.nextEntry?.name }.toList() }
        assertEquals(listOf("manifest.json", "scene.json", "image_logo.jpg"), names)
        assertTrue(Host.waitFor { toast() == "Theme exported" })
    }

    @Test
    fun ruleEditorChecksWhatItSaves() {
        val activity = imported()
        Host.tap("Theme schedule")
        Host.command("toggle Switch themes automatically")
        assertTrue(activity.getSharedPreferences("hud_theme_scheduler_prefs", 0).getBoolean("enabled", false))
        Host.tap("Add a rule")
        replaceField("End", "7:5")
        Host.tap("Save")
        assertTrue(Host.texts().contains("Enter times as HH:MM"))
        replaceField("End", "07:00")
        Host.tap("By state")
        replaceField("Tag", "weather:sun")
        Host.tap("Save")
        assertTrue(Host.texts().any { it.startsWith("条件格式不对") })
        replaceField("Tag", "ai_state:busy")
        Host.tap("Save")
        assertTrue(Host.waitFor { "While: ai_state:busy" in Host.texts() })
    }

    @Test
    fun scheduledRuleAppliesItsThemeWhenItsWindowStarts() {
        imported()
        Host.tap("Theme schedule")
        Host.command("toggle Switch themes automatically")
        Host.tap("Add a rule")
        val now = LocalTime.now()
        replaceField("Start", "%02d:%02d".format(now.hour, now.minute))
        replaceField("End", "%02d:%02d".format(now.plusHours(1).hour, now.minute))
        Host.tap("Save")
        // The rule check runs each minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(Host.waitFor { Glasses.hudScene == BriefingStandIn.NIGHT_SCENE })
    }

    @Test
    fun agentHidesTheHudAndClearsItsCache() {
        chatSettings()
        Host.back()
        Glasses.hudImages["logo"] = "Bwc="
        Host.type("tool:hud_hide {}")
        Host.tap("Send")
        assertTrue(Host.waitFor { Glasses.hudHidden })
        Host.type("tool:hud_clear_cache {}")
        Host.tap("Send")
        assertTrue(Host.waitFor { Glasses.hudImages.isEmpty() })
    }

    @Test
    fun customImageSwitchOpensThePickerAndSendsTheImage() {
        val activity = chatSettings()
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", File(AdbdStandIn.pickerRoot, "Download/me.png"))
        Host.command("toggle 自定义图片显示")
        Host.command("pick Download/me.png")
        assertTrue(Host.waitFor { Glasses.received.any { it.startsWith("belvidex_show_image show_image|1|") } })
        assertEquals("Image sent to the glasses", toast())
        assertTrue(File(activity.filesDir, "custom_image.jpg").length() > 0)
        assertFalse(Glasses.received.any { it.startsWith("belvidex_image_hide") })
    }
}
