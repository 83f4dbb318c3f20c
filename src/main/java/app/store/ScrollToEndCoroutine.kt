/*
 * Animates the scroll state to its maximum offset, read once beforehand.
 */
package app.store

import androidx.compose.foundation.ScrollState

suspend fun ScrollToEndCoroutine(scrollState: ScrollState) {
    val max = scrollState.maxValue
    scrollState.animateScrollTo(max)
}
