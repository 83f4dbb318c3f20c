package agent

/** A state of a chat card: the agent's step states. */
typealias MessageStatus = app.agent.TaskStatus

/** A tool call the model made. */
typealias ToolCall = app.agent.ToolCallInfo

/** A status line for the chat: [text], under card id [id], in [status]. */
class ChatMessage(val text: String, val id: String, val status: MessageStatus) {
    companion object {
        fun newStatus(text: String, id: String, status: MessageStatus) = ChatMessage(text, id, status)
    }
}
