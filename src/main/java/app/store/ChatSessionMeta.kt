package app.store

/**
 * systemPrompt and groupId default to empty, so callers may omit both. A [pinned] session is
 * listed first.
 */
data class ChatSessionMeta(
    val id: String,
    val title: String,
    val createdAt: Long,
    val updatedAt: Long,
    val preview: String,
    val messageCount: Int,
    val systemPrompt: String = "",
    val groupId: String = "",
    val pinned: Boolean = false,
)
