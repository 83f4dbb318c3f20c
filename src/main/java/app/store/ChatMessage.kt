package app.store

import app.agent.AgentStep

/**
 * Only id, isUser, content, time and isStatus are required; every other field defaults to absent.
 * [trace] holds the reply's think, tool and plan cards; [canRegenerate] and [canDelete] say
 * whether the message's action sheet offers Retry and Delete.
 */
data class ChatMessage(
    val id: Long,
    val isUser: Boolean,
    val content: String,
    val time: String,
    val isStatus: Boolean,
    val imageUrl: String? = null,
    val trace: List<AgentStep> = emptyList(),
    val usage: MsgUsage? = null,
    val turn: Int? = null,
    val filePath: String? = null,
    val fileName: String? = null,
    val fileChars: Int? = null,     // character count of the attached file
    val runId: String? = null,
    val failed: Boolean = false,
    val feedback: Int? = null,
    val canRegenerate: Boolean = true,
    val canDelete: Boolean = true,
) {
    /** The whole text of the message: the reasoning the model streamed, then its reply. */
    fun fullText(): String = (trace.mapNotNull { it.fullText.ifBlank { null } } + content).joinToString("\n\n")
}
