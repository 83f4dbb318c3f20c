/*
 * Runs one edit on ChatStore.messages for the message with the given id, with the mode choosing
 * the edit. Mode 0 removes that message, mode 1 finalizes a HUD preview entry, and any other mode
 * truncates the list from that message onward. Every edit that happens is followed by saveMessages
 * and then onMessagesChanged. An id not found in the list makes the task do nothing. Modes other
 * than 1 also do nothing while ChatStore is busy.
 */
package app.store

internal class HudEntryTask(private val id: Long, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // remove a single message
                val idx = ChatStore.messages.indexOfFirst {
                    it.id == id
                }
                if (idx >= 0 && !ChatStore.isBusy()) {
                    val msgs = ChatStore.messages
                    // If the removed message is the pending one, pendingId is reset to 0 so it no
                    // longer points at a missing entry.
                    if (msgs.getOrNull(idx)?.id == ChatStore.pendingId) {
                        ChatStore.pendingId = 0L
                    }
                    val turn = msgs[idx].turn
                    msgs.removeAt(idx)
                    // Messages tied to a positive agent turn also make the agent session drop its
                    // history from that turn.
                    if (turn != null && turn > 0)
                        app.agent.AgentSession.dropFromTurn(turn)
                    ChatStore.saveMessages()
                    ChatStore.onMessagesChanged()
                }
            }

            1 -> {
                // finish a HUD preview entry: drop it if empty, else keep it without the placeholder text
                val idx = ChatStore.messages.indexOfFirst {
                    it.id == id
                }
                if (idx >= 0) {
                    val msgs = ChatStore.messages
                    val msg = msgs[idx]
                    // Only entries whose imageUrl uses the hud scheme are touched; other messages
                    // are left as they are and nothing is saved.
                    val isPreview = msg.imageUrl?.startsWith("hud://") == true
                    if (isPreview) {
                        // An assistant entry with no trace and only blank or placeholder content
                        // is discarded outright.
                        if (!msg.isUser && msg.trace.isEmpty() && (msg.content.isBlank() || msg.content == "HUD 预览")) {
                            if (msg.id == ChatStore.pendingId)
                                ChatStore.pendingId = 0L
                            msgs.removeAt(idx)
                        } else {
                            // A kept entry loses the placeholder text, and only this branch
                            // persists the single message before the full save.
                            msgs[idx] = msg.copy(
                                content = if (msg.content == "HUD 预览") "" else msg.content
                            )
                            ChatStore.persistMessage(msgs[idx])
                        }
                        ChatStore.saveMessages()
                        ChatStore.onMessagesChanged()
                    }
                }
            }

            else -> {
                // remove this message and everything after it
                val idx = ChatStore.messages.indexOfFirst {
                    it.id == id
                }
                if (idx >= 0 && !ChatStore.isBusy()) {
                    // Checks every message from idx to the end, so a pending message anywhere in
                    // the removed tail clears pendingId.
                    if (ChatStore.pendingId != 0L && ChatStore.messages.drop(idx)
                            .any { it.id == ChatStore.pendingId }
                    ) ChatStore.pendingId = 0L
                    // The turn is read before removal because the message at idx is about to be
                    // deleted.
                    val turn = ChatStore.messages[idx].turn
                    // Removes from the end until idx items remain; for example, size 5 and idx 2
                    // removes indices 4, 3 and 2.
                    while (ChatStore.messages.size > idx) {
                        ChatStore.messages.removeAt(ChatStore.messages.size - 1)
                    }
                    if (turn != null && turn > 0)
                        app.agent.AgentSession.dropFromTurn(turn)
                    ChatStore.saveMessages()
                    ChatStore.onMessagesChanged()
                }
            }
        }
    }
}
