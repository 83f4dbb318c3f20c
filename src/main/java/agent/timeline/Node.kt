package agent.timeline

/**
 * Node in the timeline graph.
 * @property seq Event sequence number.
 * @property ts Timestamp.
 * @property turn Conversation turn number.
 * @property kind Node type.
 * @property title Short display label.
 * @property detail Full content.
 * @property callId Tool call id if applicable.
 * @property excludedFromContext True if the node is excluded from the context.
 */
data class Node(
    @JvmField val seq: Long,
    val ts: Long,
    val turn: Int?,
    @JvmField val kind: NodeKind,
    val title: String,
    val detail: String,
    val callId: String?,
    val excludedFromContext: Boolean,
    /** Index of the message among the chat's user (or assistant) messages, for jumping to it. */
    @JvmField val messageIndex: Int? = null,
)
