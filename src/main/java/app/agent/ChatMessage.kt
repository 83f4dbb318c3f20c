package app.agent

/** A single displayable chat message with an optional tool-trace list. */
data class ChatMessage(
    val role: String,
    val content: String,
    /** 本次回复过程中 LLM 调用过的工具名列表（空表示没调过工具） */
    val toolTrace: List<String> = emptyList()
)
