/*
 * Suspending block that runs a blocking handler through runInterruptible, so cancelling the
 * coroutine interrupts the thread that is running it.
 */
package app.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runInterruptible

class LaunchCoroutine(
    private val handler: () -> Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        runInterruptible(block = handler)
    }
}
