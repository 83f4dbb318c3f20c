/*
 * Turns a five-argument state report about a sub-tool call into an agent step card and hands it to
 * an optional callback. The arguments are cast by position: index, tool name, state name, raw
 * argument string, and a nullable reason.
 */
package app.chat

import app.agent.AgentStep
import app.agent.TaskStatus
import app.agent.ToolCallInfo
import app.agent.extractArtifacts
import app.agent.toolCard

class StateEventHandler(
    private val registry: AiConversationService,
    private val callback: ((AgentStep) -> Unit)?,
    private val context: ToolCallInfo,
) : (Any?, Any?, Any?, Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?) {
        val index = p1 as Int
        val toolName = p2 as String
        val stateName = p3 as String
        val args = p4 as String
        val reason = p5 as String?
        // Unknown state names fall back to RUNNING.
        val status = try {
            TaskStatus.valueOf(stateName)
        } catch (th: Throwable) {
            TaskStatus.RUNNING
        }
        // A null callback means only the casts and status lookup run.
        if (callback != null) {
            // The card id joins the fields, so index 2, context id "abc" and tool "search" give
            // "sub:2:abc:search".
            callback.invoke(
                toolCard(
                    "sub:" + index + ":" + context.id + ":" + toolName,
                    toolName,
                    status,
                    reason,
                    extractArtifacts(toolName, args, registry.parseArgs(args)),
                )
            )
        }
    }
}
