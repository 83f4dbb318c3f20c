package app.glasses2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// TickerCoroutine runs a simple timer that increments a counter every second.
class TickerCoroutine(
    private val counter: MutableState<Int>,
) {
    // Suspend function that runs the timer loop.
    suspend fun run() {
        // Loops until the calling coroutine is cancelled; delay is where cancellation takes
        // effect.
        while (true) {
            delay(1000)
            counter.value += 1
        }
    }
}
