/*
 * One requested tool call: call id, tool name, raw argument string.
 */
package app.agent

data class ToolCallInfo(
    val id: String,
    val name: String,
    val arguments: String
)
