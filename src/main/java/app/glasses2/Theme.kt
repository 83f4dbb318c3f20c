package app.glasses2

/**
 * A HUD theme kept on the phone (HudThemeUtils' theme store): its id, its name, its scene DSL
 * (SceneDsl) and when it was made and last changed (epoch milliseconds).
 */
data class Theme(
    @JvmField val themeId: String,
    @JvmField val themeName: String,
    @JvmField val dsl: String,
    @JvmField val createdAt: Long,
    @JvmField val updatedAt: Long,
)
