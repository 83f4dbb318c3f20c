package app.settings

import app.store.PickerState
import app.text.AppColors
import app.theme.ThemeManager
import app.theme.ThemeMode
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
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
}
