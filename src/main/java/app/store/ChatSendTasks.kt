package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.ShellSessionManager
import kotlinx.coroutines.CoroutineScope

/** Gives message [messageId] the turn [turn] (a resend's off-main-thread step). */
class SetMessageTurnTask(private val turn: Int, private val messageId: Long) : Runnable {
    override fun run() {
        val index = ChatStore.messages.indexOfFirst { it.id == messageId }
        if (index < 0) return
        val updated = ChatStore.messages[index].copy(turn = turn)
        ChatStore.messages[index] = updated
        ChatStore.persistMessage(updated)
    }
}

/**
 * Runs [script] (code of the language [label]) as a live shell session: its output streams into
 * the chat's shell row and, with [terminalMode] on, typed lines go to it. [existing] is a session
 * to reuse; null starts a new one.
 */
class RunScriptTask(
    private val existing: String?,
    private val context: Context,
    private val terminalMode: MutableState<Boolean>,
    private val script: String,
    private val label: String,
    private val scope: CoroutineScope,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val session = existing?.let { ShellSessionManager.findSession(it) }?.takeIf { it.isAlive() }
        if (session != null) {
            session.writeLine(script)
        } else {
            ShellSessionManager.startSession(context, script, label, 0L) { _, _ -> Unit }
        }
        ChatStore.mainHandler.post { terminalMode.value = true }
    }
}
