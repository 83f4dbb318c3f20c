package app.store

import androidx.compose.runtime.MutableState

/**
 * Commit handler for an edit dialog. Mode 0 sets the note (the session's own prompt), 1 sets the title, and any other mode
 * sets the group. Every path clears state, even when the session no longer exists.
 */
class SessionFieldEditor(private val session: ChatSessionMeta, private val state: MutableState<Any?>, private val mode: Int) : (String) -> Unit {

    override fun invoke(text: String) {
        when (mode) {
            0 -> {
                val id = session.id
                val sessions = ChatStore.sessions
                val i = sessions.indexOfFirst { it.id == id }
                if (i >= 0) {
                    val s = text.trim()
                    // Saves only on a real change, so an unchanged edit writes nothing.
                    if (sessions[i].systemPrompt != s) {
                        sessions[i] = sessions[i].copy(systemPrompt = s)
                        ChatStore.saveIndex()
                    }
                }
                state.value = null
            }
            1 -> {
                val id = session.id
                val sessions = ChatStore.sessions
                val i = sessions.indexOfFirst { it.id == id }
                if (i >= 0) {
                    val s = text.trim()
                    // A blank title falls back to the fixed default title instead of being stored
                    // empty.
                    val title = if (s.isBlank()) "新对话" else s
                    if (sessions[i].title != title) {
                        sessions[i] = sessions[i].copy(title = title)
                        ChatStore.saveIndex()
                    }
                }
                state.value = null
            }
            else -> {
                val sessionId = session.id
                val sessions = ChatStore.sessions
                val i = sessions.indexOfFirst { it.id == sessionId }
                if (i >= 0) {
                    // An unknown or empty group id clears the session's group
                    val groupId = if (text.isNotEmpty() && ChatStore.groups.any { it.id == text }) text else ""
                    if (sessions[i].groupId != groupId) {
                        sessions[i] = sessions[i].copy(groupId = groupId)
                        ChatStore.saveIndex()
                    }
                }
                state.value = null
            }
        }
    }
}
