package app.settings

import android.content.Context
import app.store.PickerState
import app.theme.ThemeManager
import app.theme.ThemeMode

/** Switches the app's colours to [mode] and keeps the choice. */
fun selectTheme(mode: ThemeMode) {
    ThemeManager.themeState.value = mode
    ThemeManager.preferences?.edit()?.putString(KEY_THEME, mode.name)?.apply()
}

private const val KEY_THEME = "theme_mode"

/** At start: the settings' preferences, the saved theme and voice rate. */
fun initSettings(context: Context) {
    val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    ThemeManager.preferences = prefs
    prefs.getString(KEY_THEME, null)?.let { name -> ThemeMode.entries.firstOrNull { it.name == name } }?.let { ThemeManager.themeState.value = it }
    PickerState.prefs = prefs
    PickerState.rateState.intValue = prefs.getInt("voice_rate", PickerState.rateState.intValue).coerceIn(1, 9)
    PickerState.selectedVoiceId.value = prefs.getString("voice_id", "").orEmpty()
}
