package app.agent

/** 一轮的汇总快照。 */
data class TurnSnapshot(
    val turn: Int,
    val inputTokens: Int?,
    val outputTokens: Int?,
    val promptCacheHitTokens: Int?,
    val outputChars: Int,
    val modelCalls: Int?,
    val elapsedMs: Long?,
)
