/*
 * Applies one agent step to the shared ChatStore message list when run. In mode 0 it looks for the
 * first message whose trace already holds a step with the same key. On a hit, that entry is
 * replaced in place by ChatStore.mergeStep's result. On a miss, a new non-user message is appended
 * with empty content, the current HH:mm time and a one-step trace. Every other mode delegates to
 * ChatStore.applyStep.
 */
package app.store

import app.agent.AgentStep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 按 [mode] 处理 [entry] 的 [Runnable]：0 合并进已含该步骤的消息或追加新消息，其余交给 [ChatStore.applyStep]。 */
internal class SessionLogTask(
    private val entry: AgentStep,
    private val mode: Int,
) : Runnable {
    override fun run() {
        val step = entry
        when (mode) {
            0 -> {
                // 第一条已含同 id 步骤的消息
                val idx =
                    ChatStore.messages.indexOfFirst { message -> message.trace.any { it.key == step.key } }
                if (idx >= 0) {
                    ChatStore.messages[idx] = ChatStore.mergeStep(ChatStore.messages[idx], step)
                } else {
                    // The counter supplies a fresh id for each appended message.
                    val sid = ChatStore.messageIdCounter.incrementAndGet()
                    ChatStore.messages.add(
                        ChatMessage(
                            id = sid,
                            isUser = false,
                            content = "",
                            time = SimpleDateFormat(
                                "HH:mm",
                                Locale.getDefault(),
                            ).format(Date()),
                            false,
                            trace = listOf(step),
                        )
                    )
                    // onMessagesChanged is called only after an append; the merge path replaces
                    // the entry without calling it.
                    ChatStore.onMessagesChanged()
                }
                return
            }
            else -> {
                ChatStore.applyStep(step)
                return
            }
        }
    }
}
