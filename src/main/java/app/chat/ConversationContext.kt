package app.chat

import agent.ChatMessage
import audit.AuthzAudit

/** Where a conversation's tool calls report: the audit trail, and the chat's status lines. */
class ConversationContext(@JvmField val audit: AuthzAudit?, @JvmField val onMessage: ((ChatMessage) -> Unit)?)
