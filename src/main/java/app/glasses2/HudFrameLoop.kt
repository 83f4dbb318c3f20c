package app.glasses2

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

// ============================================================================
// HUD Animation Loop — frame pump
// ============================================================================

// Input: visible state, progress state holder
// Output: suspend Unit (runs only if visible at start, then updates every frame until cancelled)
// Transforms: withFrameNanos -> delta -> progress update
// pipeline: Coroutine -> Frame Nanos -> Delta -> Progress
internal class HudFrameLoop(
    private val visibleState: MutableState<Boolean>,
    private val progressState: MutableFloatState
) {
    suspend fun run() {
        // Visibility is checked only once; if hidden at start, the loop never starts, and hiding
        // it later does not stop it.
        if (!visibleState.value) return
        // The first frame only sets the baseline, so the first delta is a real frame interval.
        var prev = withFrameNanos { it }
        while (true) {
            // The delta is clamped to 0–0.1 s, so a stalled frame adds at most 0.1 s of progress.
            withFrameNanos { now ->
                val dtSec = ((now - prev) / 1_000_000_000f).coerceIn(0f, 0.1f)
                prev = now
                val next = (progressState.floatValue + dtSec * HUD_PROGRESS_SPEED)
                // Progress wraps past 2 by subtracting 2 once, e.g. 2.05 becomes 0.05.
                progressState.floatValue = if (next > 2f) (next - 2f) else next
            }
        }
    }
}
