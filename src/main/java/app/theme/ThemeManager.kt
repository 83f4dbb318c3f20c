package app.theme

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Singleton that centralises theme selection.
 */
object ThemeManager {

    /**
     * Null until assigned; nothing here sets it.
     */
    @JvmField
    var preferences: SharedPreferences? = null

    /** Observable theme state. */
    @JvmField
    val themeState: MutableState<ThemeMode> = mutableStateOf(ThemeMode.COOL_BLUE)

    /**
     * Reads through themeState, so Compose readers recompose when the theme changes.
     */
    @JvmStatic
    val currentTheme: ThemeMode get() = themeState.value

    /** Colors for the current theme. */
    @JvmStatic
    fun getThemeColors(): ThemeColors = when (currentTheme) {
        ThemeMode.COOL_BLUE -> CoolBlue
        ThemeMode.MINIMALIST -> Minimalist
    }
}
