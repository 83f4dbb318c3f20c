package app.text

/**
 * The glasses-side host app that the link app works through, chosen in the setup guide's first
 * step. [id] keys what is stored per host app (its authorization token, see SessionTokens).
 */
enum class GuideStep(val id: String, val packageName: String) {
    ASSISTANT("assistant", "com.qualerix.sprite.aiapp"),
    LAUNCHER("launcher", "com.qualerix.launcher"),
}
