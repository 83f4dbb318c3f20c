/*
 * Collects streamed chunks in a shared buffer and posts the whole text so far as a thinking card.
 * It posts at most once per 400 ms, using the shared lastEmit time.
 */
package app.chat

import agent.ChatMessage
import kotlin.jvm.internal.Ref

class ThrottledTextSender(
    @JvmField val sb: StringBuilder,
    @JvmField val lastEmit: Ref.LongRef,
    @JvmField val callback: Function1<Any?, Any?>,
    @JvmField val kindOrd: Int,
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        val chunk = input as String
        val builder = sb.append(chunk)
        val now = System.currentTimeMillis()
        // Emit the accumulated text at most every 400 ms
        if (now - lastEmit.element >= 400L) {
            lastEmit.element = now
            // Sends the full accumulated text rather than the chunk. Chunks that arrive less than
            // 400 ms after an emit are held, and the next emit carries all of them.
            val full = builder.toString()
            callback.invoke(ChatMessage.newThinkCard(kindOrd, full))
        }
        return Unit
    }
}
