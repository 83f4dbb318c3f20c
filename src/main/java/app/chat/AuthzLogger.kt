/*
 * Records an authorization decision for a tool call in two places: the audit store, when the
 * conversation has audit set up, and a status chat message, when a message callback is registered.
 * Each part is skipped on its own when its target is null.
 */
package app.chat

import agent.ChatMessage
import agent.MessageStatus
import agent.ToolCall
import audit.AuthzDecision
import audit.AuthzRecord
import text.TextClipper

class AuthzLogger(@JvmField val conversation: ConversationContext, @JvmField val call: ToolCall) {
    fun report(name: String, decision: AuthzDecision, detail: String?, stages: List<*>) {
        val context = conversation
        val audit = context.audit
        val toolCall = call
        if (audit != null) {
            val callId = toolCall.id
            val sessionId = audit.sessionId
            val store = audit.store
            // The detail is clipped to 4000 before it is stored. A null, empty or blank clipped
            // result is stored as a null summary.
            val clipped = TextClipper.clip(4000, detail).first as String?
            val summary = if (clipped != null && !clipped.isBlank()) clipped else null
            store.record(AuthzRecord(sessionId, null, name, callId, decision, summary, stages))
        }
        val onMessage = context.onMessage
        if (onMessage != null) {
            val ordinal = decision.ordinal
            // The label depends on the decision ordinal. Ordinal 0 means the user confirmed, 1
            // means confirmation could not be asked and policy allowed the call, and any other
            // ordinal reads as authorized. Each label ends with the tool name.
            val label = if (ordinal != 0) {
                if (ordinal != 1) "已授权：" + name else "未能征求你确认，按策略放行：" + name
            } else {
                "已获你确认：" + name
            }
            // The status id is "authz_" plus the call id, so call "c7" gives "authz_c7". A repeat
            // decision for the same call reuses that id.
            onMessage.invoke(ChatMessage.newStatus(label, "authz_" + toolCall.id, MessageStatus.OK))
        }
    }
}
