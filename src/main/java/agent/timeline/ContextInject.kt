package agent.timeline

/**
 * Context was injected into the conversation.
 * @property origin Source of the injected content, if known.
 * @property truncated Content was shortened.
 */
data class ContextInject(
    override val turn: Int,
    override val step: Int?,
    val origin: String?,
    val content: String,
    val truncated: Boolean,
) : HistoryEvent {
    /**
     * Never hidden; unlike the other events here, turn is always non-null.
     */
    override val isHidden = false
    override val kind = EventKind.CONTEXT_INJECT
}
