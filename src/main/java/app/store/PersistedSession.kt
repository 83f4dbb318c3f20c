package app.store

/** 持久化的会话快照。 */
data class PersistedSession(
    val id: String,
    val title: String,
    val updatedAt: Long,
    val messages: List<PersistedMessage>,
    val groupId: String
)

/** A saved session's message: the chat's own message. */
typealias PersistedMessage = ChatMessage
