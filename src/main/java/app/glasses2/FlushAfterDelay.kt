package app.glasses2

import kotlinx.coroutines.delay

// Flushes the owner after 2 s.
internal class FlushAfterDelay(private val owner: AmbientListener) {
    /**
     * Cancelling the coroutine during the 2 s delay skips the flush.
     */
    suspend fun run() { delay(2000L); flush(owner) }
}
