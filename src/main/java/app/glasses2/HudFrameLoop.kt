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
/** Scene milliseconds per second of play. */
internal const val HUD_PROGRESS_SPEED = 1000f

/** Length of the preview's timeline (its slider runs 0..30 s). */
internal const val HUD_TIMELINE_MS = 30_000f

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
                // Progress wraps past the timeline's 30 s end by subtracting 30 s once, e.g. 30 050
                // ms becomes 50 ms.
                progressState.floatValue = if (next > HUD_TIMELINE_MS) (next - HUD_TIMELINE_MS) else next
            }
        }
    }
}
