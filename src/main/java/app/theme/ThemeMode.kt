package app.theme

import app.R

/**
 * The themes the theme dialog offers, in the order it lists them; [ThemeManager] maps each to its
 * colours.
 */
enum class ThemeMode(val labelRes: Int, val descRes: Int) {
    COOL_BLUE(R.string.theme_cool_blue, R.string.theme_cool_blue_desc),
    MINIMALIST(R.string.theme_minimalist, R.string.theme_minimalist_desc),
}
