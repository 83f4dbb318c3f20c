package agent.timeline

/**
 * 가시성 절단 이벤트. [seqs] 는 대상 seq 목록, [clearDigest] 는 요약 초기화 여부.
 */
data class VisibilityCut(
    override val turn: Int? = null,
    override val step: Int? = null,
    val seqs: List<Long>,
    val clearDigest: Boolean = false,
    val reason: String,
) : HistoryEvent {
    /**
     * Kind stays VISIBILITY_CUT even when turn and step default to null.
     */
    override val kind = EventKind.VISIBILITY_CUT
    override val isUserFacing = false
}
