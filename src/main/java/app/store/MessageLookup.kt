package app.store

/**
 * Finds a message of the open chat by its place among the user messages or among the replies,
 * the way the record viewer's nodes count them ([agent.timeline.Node.messageIndex]).
 */
object MessageLookup {
    /**
     * The [index]-th user message when [user], else the [index]-th reply, counting from 0 and
     * leaving out status cards; null when the chat has fewer.
     */
    @JvmStatic
    fun find(index: Int, user: Boolean): ChatMessage? =
        ChatStore.messages.filter { it.isUser == user && !it.isStatus }.getOrNull(index)
}
