/*
 * Runs one chat update against ChatStore on whatever thread executes it, choosing the path by
 * kind: 0 streams text into the message list, and any other value treats the message as status
 * text and decides whether the current run has finished.
 */
package app.store

import app.agent.AgentStep
import app.agent.AgentToolkit
import app.agent.TaskStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ConsoleLogTask(
    private val message: String,
    private val kind: Int,
) : Runnable {

    override fun run() {
        val text = message
        when (kind) {
            // Appends streamed text to the last message or starts a new one.
            0 -> {
                // Empty chunks are dropped, so no blank message is ever started.
                if (text.isEmpty()) return
                val input = ChatStore.messages
                val last = input.lastOrNull()
                if (last != null && ChatStore.isStreaming(last)) {
                    // The last item is replaced by a copy, e.g. content "Hel" plus chunk "lo"
                    // becomes "Hello".
                    input[input.size - 1] = last.copy(content = last.content + text)
                    return
                }
                // The counter is incremented before use, so each new message gets a fresh id.
                val keysArray = ChatStore.messageIdCounter.incrementAndGet()
                val configParam = Locale.getDefault()
                val nowText = SimpleDateFormat("HH:mm", configParam).format(Date())
                input.add(
                    ChatMessage(
                        id = keysArray,
                        isUser = false,
                        content = message,
                        time = nowText,
                        false,
                    ),
                )
            }
            // Updates the status card and clears the run start time once no step is still active.
            else -> {
                val bodyKeys = AgentStep.bodyKeys
                ChatStore.updateStatus(AgentToolkit.statusCard(text))
                val i = ChatStore.currentRunIndex()
                // A negative index means there is no current run; the status card has already been
                // updated by then.
                if (i < 0) return
                val steps = ChatStore.messages[i].trace
                if (steps.isEmpty()) {
                    ChatStore.runStartedAt = 0L
                    return
                }
                for (step in steps) {
                    val state = step.state
                    // Any step still running or awaiting confirmation keeps the start time.
                    if (state == TaskStatus.RUNNING || state == TaskStatus.AWAITING_CONFIRM) {
                        return
                    }
                }
                ChatStore.runStartedAt = 0L
            }
        }
    }
}
