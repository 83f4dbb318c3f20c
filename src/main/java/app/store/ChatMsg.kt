package app.store

/**
 * Only id, isUser, content, time and isStatus are required; every other field defaults to absent.
 */
data class ChatMsg(
    val id: Long,
    val isUser: Boolean,
    val content: String,
    val time: String,
    val isStatus: Boolean,
    val imageUrl: String? = null,
    val trace: List<String> = emptyList(),
    val usage: MsgUsage? = null,
    val turn: Int? = null,
    val filePath: String? = null,
    val fileName: String? = null,
    val fileChars: Int? = null,     // character count of the attached file
    val runId: String? = null,
    val failed: Boolean = false,
    val feedback: Int? = null,
)
