package app.settings

import android.content.Intent
import app.store.PickerState
import com.belvidex.phone.permission.PermissionRequestActivity
import app.text.AppColors
import app.theme.ThemeManager
import app.theme.ThemeMode
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun themeAndVoiceRateSwitchAndAreKept() {
        val app = Host.launchShell().application
        val before = AppColors.background()
        Host.tap("Settings")
        Host.tap("Theme")
        Host.tap("Minimalist")
        assertNotEquals(before, AppColors.background())
        Host.tap("Voice rate")
        Host.tap("9")
        assertEquals(9, PickerState.rateState.intValue)
        ThemeManager.themeState.value = ThemeMode.COOL_BLUE
        PickerState.rateState.intValue = 5
        initSettings(app)
        assertEquals(ThemeMode.MINIMALIST, ThemeManager.currentTheme)
        assertEquals(9, PickerState.rateState.intValue)
        selectTheme(ThemeMode.COOL_BLUE)
        PickerState.rateState.intValue = 5
    }

    @Test
    fun developerModeExportsDiagnosticsAndLog() {
        val activity = Host.launchShell()
        Host.tap("Settings")
        Host.tap("Developer mode")
        Host.tap("Switch connection route")
        assertTrue(Host.texts().toString(), Host.waitFor(30_000) { Host.texts().any { it.startsWith("BT(") } })
        Host.back()
        Host.tap("Developer mode") // the route found stays shown
        assertTrue(Host.texts().toString(), Host.texts().any { it.startsWith("BT(") })
        val logs = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "logs")
        Host.tap("Export diagnostics")
        assertTrue(Host.waitFor { logs.listFiles { f -> f.name.startsWith("diagnostics-") }?.isNotEmpty() == true })
        Host.tap("Export log")
        Host.tap("Save log")
        assertTrue(Host.waitFor { logs.listFiles { f -> f.name.startsWith("error-") }?.isNotEmpty() == true })
    }

    /** Settings → Sponsor: the supporters list is empty (it has no source) and the card opens the sponsor page. */
    @Test
    fun sponsorCardOpensTheSponsorPage() {
        Host.launchShell()
        val opened = ArrayList<Intent>()
        Host.otherApps["browser"] = { intent -> opened += intent; false }
        Host.tap("Settings")
        Host.tap("Sponsor")
        assertTrue(Host.texts().contains("No supporters yet"))
        Host.tap("Opens the sponsor page")
        assertEquals(Intent.ACTION_VIEW, opened.single().action)
    }

    @Test
    fun refusedGuidePermissionsOpenThePermissionScreen() {
        Host.launch() // a new user's setup, up to its permissions step, where Deny is answered
        for (line in listOf("tap AI assistant", "tap Choose a source", "tap OK", "tap Authorize with AI assistant", "glasses allow",
            "tap Grant permission", "tap Deny")) Host.command(line)
        assertTrue(Host.waitFor { Host.activity is PermissionRequestActivity })
        assertTrue(Host.texts().toString(), Host.find("Contacts") != null && Host.find("All files access") != null)
        Host.tap("Request")
        Host.tap("Allow")
        assertTrue(Host.texts().toString(), Host.waitFor { Host.find("Contacts") == null && Host.find("All files access") != null })
        val opened = ArrayList<Intent>()
        Host.otherApps["settings"] = { intent -> opened += intent; false }
        Host.tap("Open settings")
        assertTrue(opened.isNotEmpty())
    }
}
