/*
 * Animates the scroll position to the current maximum offset and suspends until the animation ends
 * or is cancelled.
 */
package app.store

import androidx.compose.foundation.ScrollState

data class ScrollToEndAction(
    private val scrollState: ScrollState,
) {

    suspend operator fun invoke() {
        scrollState.animateScrollTo(scrollState.maxValue)
    }
}
