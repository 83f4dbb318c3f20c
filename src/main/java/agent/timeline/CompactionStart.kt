package agent.timeline

/**
 * Compaction iteration began.
 * @property trigger What started the compaction.
 */
data class CompactionStart(
    override val turn: Int?,
    override val step: Int?,
    val trigger: String,
) : HistoryEvent {
    /**
     * Never hidden, whether or not the compaction later fails.
     */
    override val isHidden = false
    override val kind = EventKind.COMPACTION_START
}
