/*
 * Records a message shown to the user as a history event of kind USER_MESSAGE.
 */
package agent.timeline

/**
 * 사용자에게 보이는 메시지.
 */
data class UserMessage(
    override val turn: Int,
    override val step: Int?,
    val text: String,
    val source: MessageSource,
) : HistoryEvent {
    override val kind = EventKind.USER_MESSAGE
    /**
     * This is the only event type shown here that is marked user-facing.
     */
    override val isUserFacing = true
}
