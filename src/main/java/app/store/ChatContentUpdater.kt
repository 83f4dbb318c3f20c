/*
 * Applies one piece of assistant reply text, with usage and turn taken from the stored limit info,
 * to the chat store. On the main thread it updates the message at the current run index. With no
 * run (an index below zero), it merges into the newest plain assistant message or adds a new one.
 * Other threads post a DeferredTask to the main handler.
 */
package app.store

import android.content.Context
import android.os.Looper
import app.store.ChatStore as AppSettings

/** Merges streamed assistant text into the chat, moving to the main thread when needed. */
class ChatContentUpdater(val context: Context, val index: Int) : (String) -> Unit {
    override fun invoke(fullContent: String) {
        val info = ChatUiHelpers.loadLimitInfo(context, index)
        val usage = info?.usage
        val turn = info?.turn
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val current = AppSettings.currentRunIndex()
            if (current < 0) {
                val msgs = AppSettings.messages
                for (i in msgs.indices.reversed()) {
                    val m = msgs[i]
                    // Scanning from the end finds the newest assistant message that is not a
                    // status and has no file or image. The first match is persisted and the method
                    // returns at once.
                    if (!m.isUser && !m.isStatus && m.filePath == null && m.imageUrl == null) {
                        // A null usage or turn keeps the message's existing value.
                        msgs[i] = m.copy(content = AppSettings.mergeContent(m.content, fullContent), usage = usage ?: m.usage, turn = turn ?: m.turn)
                        AppSettings.persistMessage(msgs[i]); AppSettings.onMessagesChanged(); return
                    }
                }; AppSettings.addMessage(false, fullContent, usage = usage, turn = turn)
            } else { AppSettings.updateAiMessageAt(fullContent, usage, turn, current) }
        } else { AppSettings.mainHandler.post(DeferredTask(fullContent, usage, turn, 0)) }
    }
}
