package app.briefing

/** The companion's push modes by their stored [key]; LIGHT is the one an unknown key falls back to. */
enum class PushMode(val key: String) {
    LIGHT("light"),
}
