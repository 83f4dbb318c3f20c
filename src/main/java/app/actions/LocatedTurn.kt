package app.actions

/**
 * 一条轮次 + 它所属的会话（会话 id、标题、更新时间）。
 */
data class LocatedTurn(
    val sessionId: String,
    val sessionTitle: String,
    /** 所属会话的更新时间。 */
    val sessionUpdatedAt: Long,
    val turn: Turn,
)
