package app.glasses2

/**
 * A rule of the HUD theme scheduler (HudThemeScheduler): theme [themeName] while the time window
 * [startMin]..[endMin] (minutes since midnight; a start after the end crosses midnight) holds for
 * kind "time", or while condition [cond] ("key:value", e.g. "ai_state:busy") holds for kind "state".
 */
// AmbientRule(id, kind, themeName, startMin, endMin, cond)
data class AmbientRule(
        val id: String, val kind: String, val themeName: String,
        val startMin: Int = 0, val endMin: Int = 0, val cond: String = "",
    )
