package app.agent

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Replies of the glasses to `belvidex_record_ctrl`: the glasses link hands each
 * `belvidex_record_result` (command, output) to the [pending] waiter when it expects that command.
 */
object GlassesRecordChannel {
    @JvmField
    val lock = Any()

    @Volatile
    var pending: PendingReply? = null

    class PendingReply(val expectedCommands: Set<String>) {
        @Volatile var command: String? = null
        @Volatile var result: String? = null
        val latch = CountDownLatch(1)
    }

    /** Waits up to [timeoutMs] for a reply whose command is one of [keys]: (command, output), or null. */
    fun awaitReply(keys: Set<String>, timeoutMs: Long): Pair<String, String>? {
        val p = PendingReply(keys)
        synchronized(lock) { pending = p }
        try {
            if (!p.latch.await(timeoutMs, TimeUnit.MILLISECONDS)) return null
            return (p.command ?: return null) to p.result.orEmpty()
        } finally {
            synchronized(lock) { if (pending === p) pending = null }
        }
    }
}
