package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The colour roles of one theme. [CoolBlue] and [Minimalist] are the themes that [ThemeMode]
 * selects; [app.text.AppColors] hands these roles to the screens under the names they use.
 */
class ThemeColors(
    /** Page and screen background. */
    val background: Color,
    /** Cards, panels, dialogs and sheets. */
    val surface: Color,
    /** Inputs, chips, tracks and other raised parts on a surface. */
    val surfaceVariant: Color,
    /** Outlines and dividers. */
    val border: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    /** Hints, disabled and empty-state text. */
    val textMuted: Color,
    /** The theme's main colour: actions, links and selected items. */
    val accent: Color,
    /** Text and icons drawn on [accent]. */
    val onAccent: Color,
    val secondary: Color,
    val tertiary: Color,
    val success: Color,
    val warning: Color,
    val error: Color,
    val info: Color,
    /** Whether the theme draws light content on dark backgrounds. */
    val isDark: Boolean,
) {
    /** The colour a selected item is marked with. */
    fun primary(): Color = accent
}

/** Dark theme with a cool blue accent. */
val CoolBlue = ThemeColors(
    background = Color(0xFF0F1724),
    surface = Color(0xFF182235),
    surfaceVariant = Color(0xFF22304A),
    border = Color(0xFF33425E),
    textPrimary = Color(0xFFE8EEF7),
    textSecondary = Color(0xFFA9B6CA),
    textMuted = Color(0xFF718099),
    accent = Color(0xFF3D7EEA),
    onAccent = Color(0xFFFFFFFF),
    secondary = Color(0xFF26B8CC),
    tertiary = Color(0xFFA48BF5),
    success = Color(0xFF36C47C),
    warning = Color(0xFFF2A93B),
    error = Color(0xFFF0565E),
    info = Color(0xFF5FA8FF),
    isDark = true,
)

/** Light theme in greys with an ink-blue accent. */
val Minimalist = ThemeColors(
    background = Color(0xFFF7F7F7),
    surface = Color(0xFFFFFFFF),
    surfaceVariant = Color(0xFFEEEEEE),
    border = Color(0xFFD9D9D9),
    textPrimary = Color(0xFF1A1A1A),
    textSecondary = Color(0xFF5A5A5A),
    textMuted = Color(0xFF858585),
    accent = Color(0xFF2F4A6D),
    onAccent = Color(0xFFFFFFFF),
    secondary = Color(0xFF3F7A70),
    tertiary = Color(0xFF735A94),
    success = Color(0xFF2E8550),
    warning = Color(0xFF9A5B0A),
    error = Color(0xFFC53030),
    info = Color(0xFF2B67A8),
    isDark = false,
)
