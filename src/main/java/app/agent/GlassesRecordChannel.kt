package app.agent

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Replies of the glasses to a command that waits for one (`belvidex_record_result`): one waiter
 * at a time names the reply commands it accepts; the glasses' answer wakes it.
 */
object GlassesRecordChannel {
    @JvmField val lock = Any()

    /** The waiter, while one waits. */
    @JvmField @Volatile var pending: Pending? = null

    class Pending(@JvmField val expectedCommands: Set<String>) {
        @JvmField @Volatile var command: String? = null
        @JvmField @Volatile var result: String? = null
        @JvmField val latch = CountDownLatch(1)
    }

    /** Waits up to [timeoutMs] for one of [expected]: (command, result), or null on timeout. */
    fun awaitReply(expected: Set<String>, timeoutMs: Long): Pair<String, String>? {
        val waiter = Pending(expected)
        synchronized(lock) { pending = waiter }
        try {
            if (!waiter.latch.await(timeoutMs, TimeUnit.MILLISECONDS)) return null
            return (waiter.command ?: return null) to (waiter.result ?: "")
        } finally {
            synchronized(lock) { if (pending === waiter) pending = null }
        }
    }
}
