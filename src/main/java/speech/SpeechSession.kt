package speech

/** The chat's read-aloud: [generation] counts up each time a reading is stopped. */
object SpeechSession {
    @JvmField var generation = 0L
}
