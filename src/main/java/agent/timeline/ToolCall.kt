package agent.timeline

/** Tool invocation requested by the model. */
data class ToolCall(
    override val turn: Int,
    override val step: Int?,
    val callId: String,
    val name: String,
    val args: String,
) : HistoryEvent {
    override val kind = EventKind.TOOL_CALL
    /**
     * Constant false, so tool calls are never marked user-facing.
     */
    override val isUserFacing = false
}
