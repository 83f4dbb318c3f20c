package agent.timeline

/** Turn start marker and its source. */
data class TurnStart(
    override val turn: Int,
    override val step: Int? = null,
    val source: MessageSource,
) : HistoryEvent {
    override val kind = EventKind.TURN_START
    /**
     * Constant false even though the event records a message source.
     */
    override val isUserFacing = false
}
