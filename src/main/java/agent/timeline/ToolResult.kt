package agent.timeline

/** Tool reply; [truncated] marks content that was cut short. */
data class ToolResult(
    override val turn: Int,
    override val step: Int?,
    val callId: String,
    val name: String,
    val content: String,
    val truncated: Boolean,
) : HistoryEvent {
    /**
     * A body property, so data-class equals and hashCode leave it out.
     */
    override val kind = EventKind.TOOL_RESULT
    override val isUserFacing = false
}
