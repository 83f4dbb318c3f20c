package app.briefing

/** The companion's push modes by their stored [key]; LIGHT is the one an unknown key falls back to. */
enum class StreamPump(val key: String) {
    LIGHT("light"),
}
