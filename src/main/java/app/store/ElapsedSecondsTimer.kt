/*
 * Sets elapsedState to the whole seconds since startMillis, refreshing about once a second until
 * the calling coroutine is cancelled.
 */
package app.store

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ElapsedSecondsTimer(
    private val startMillis: Long,
    private val elapsedState: MutableIntState
) {
    suspend operator fun CoroutineScope.invoke() {
        while (true) {
            elapsedState.intValue = ((System.currentTimeMillis() - startMillis) / 1000L).toInt()
            delay(1000L)
        }
    }
}
