package agent.timeline

/**
 * Compaction produced a summary that replaces shadowed history.
 * @property shadowedSeqs Event seqs replaced by the summary.
 * @property text Full summary text.
 */
data class CompactionSummary(
    override val turn: Int?,
    override val step: Int?,
    val shadowedSeqs: List<Long>,
    val text: String,
    /** Turns represented by the summary. */
    val turnsCompressed: Int,
) : HistoryEvent {
    /**
     * Stays visible even though it replaces every event listed in shadowedSeqs.
     */
    override val isHidden = false
    override val kind = EventKind.COMPACTION_SUMMARY
}
