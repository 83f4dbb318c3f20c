package agent.timeline

/** Per-turn token/model-call metrics. */
data class TurnStat(
    val turn: Int,
    val promptTokens: Int?,
    val completionTokens: Int?,
    val promptCacheHitTokens: Int?,
    val modelCalls: Int?,
    val elapsedMs: Long?,
    val reason: StopReason?,
    val replyChars: Int,
)
