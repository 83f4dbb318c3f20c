package app.store

/**
 * Limits for trimming a session's history: the user turns kept by an aggressive (overflow)
 * compaction, the messages and estimated tokens kept otherwise, and the rolling digest's length.
 */
data class CompactionConfig(
    val maxUserTurns: Int = 6,
    val maxMessages: Int = 40,
    val maxTokens: Int = 8000,
    val digestMaxChars: Int = 800,
) {
    companion object {
        @JvmField
        val DEFAULT = CompactionConfig()
    }
}

/** What one trimming pass did. */
enum class CompactionKind { TRUNCATED, DROPPED, NONE }

/** What started a compaction. */
enum class CompactionTrigger { PRESSURE, STARTUP, CONTEXT_OVERFLOW, MANUAL }

/**
 * Result of a compaction: the passes that folded a turn into the digest ([truncated]) or dropped a
 * message ([dropped]), the digest's line count, and message counts and sizes before and after.
 */
data class CompactionOutcome(
    val trigger: CompactionTrigger,
    val truncated: Int,
    val dropped: Int,
    val digestLines: Int,
    val messagesBefore: Int,
    val messagesAfter: Int,
    val charsBefore: Int,
    val charsAfter: Int,
) {
    /** Each folding pass compresses one turn. */
    val turnsCompressed: Int get() = truncated
}

/** Rough token estimate: CJK characters count one each, other text about four characters a token. */
object TokenEstimator {
    fun estimate(text: String): Int {
        var cjk = 0
        for (ch in text) if (ch.code in 0x2E80..0x9FFF || ch.code in 0xF900..0xFAFF || ch.code in 0xFF00..0xFFEF) cjk++
        return cjk + (text.length - cjk + 3) / 4
    }
}
