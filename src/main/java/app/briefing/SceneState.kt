package app.briefing

/**
 * The companion's mood (the proactive panel's levels): the tone of what it pushes; MUTE pushes
 * nothing.
 */
enum class SceneState(val tone: String) {
    CALM("语气平静、简短"),
    FOOTPRINT("像记得用户去过哪里的老朋友"),
    GLOW("温暖、开朗"),
    HERO_TIME("给用户打气"),
    MUTE(""),
}

/**
 * How often the companion starts a chat: at most [sendCap] pushes a day, [intervalMs] apart.
 */
enum class Frequency(val sendCap: Int, val intervalMs: Long) {
    SILENT(0, 0L),
    NORMAL(4, 3 * 3_600_000L),
    ACTIVE(8, 90 * 60_000L),
    TOTAL(16, 45 * 60_000L),
}
