package agent.timeline

/**
 * Compaction iteration finished.
 * @property error Non-null if compaction failed.
 */
data class CompactionEnd(
    override val turn: Int?,
    override val step: Int?,
    val error: String?,
) : HistoryEvent {
    /**
     * Never hidden, so a failed compaction still shows, with error set.
     */
    override val isHidden = false
    override val kind = EventKind.COMPACTION_END
}
