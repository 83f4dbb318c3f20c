package agent.timeline

/** Turn end. Carries the stop [reason]. */
data class TurnEnd(
    override val turn: Int,
    override val step: Int? = null,
    val reason: StopReason,
    val detail: String?,
    val promptTokens: Int? = null,
    val completionTokens: Int? = null,
    val promptCacheHitTokens: Int? = null,
    val modelCalls: Int? = null,
    /** 턴 종료 시 남은 부분 응답 본문. 없으면 null. */
    val partialReply: String? = null,
) : HistoryEvent {
    /**
     * Fixed per class rather than a constructor parameter, so copy() cannot change the kind.
     */
    override val kind = EventKind.TURN_END
    override val isUserFacing = false
}
