/*
 * One model reply: text, tool calls, reasoning, finish reason, usage.
 */
package app.agent

internal data class ChatTurn(
    val content: String?,
    val toolCalls: List<ToolCallInfo>,
    val reasoning: String?,
    val finishReason: String?,
    val usage: TokenUsage?
)
