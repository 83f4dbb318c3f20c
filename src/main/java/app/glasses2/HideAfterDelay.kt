package app.glasses2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * When auto-hide is enabled and the card is visible, waits 8 seconds and then hides
 * the card content, marking it as auto-hidden.
 */
suspend fun CoroutineScope.hideAfterDelay(
    enableAutoHide: MutableState<Boolean>,
    cardVisible: MutableState<Boolean>,
    cardHasContent: MutableState<Boolean>,
    autoHidden: MutableState<Boolean>
) {
    if (enableAutoHide.value && cardVisible.value) {
        delay(8000L)
        // The flags are read once before the wait; only content is rechecked, so a card cleared
        // meanwhile is not marked auto-hidden.
        if (cardHasContent.value) {
            cardHasContent.value = false
            autoHidden.value = true
        }
    }
}
