/*
 * Scrolls a lazy list to the index given by ChatUiHelpers.targetItemIndex, flags scrolling while
 * it runs, and then opens the panel through ChatUiHelpers.setPanelOpen.
 */
package app.store

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import app.chat.CallbackAdapter
import kotlinx.coroutines.CoroutineScope

class ScrollToGroupTask(
    val animate: Boolean,
    val isScrollingState: MutableState<Boolean>,
    val listState: LazyListState,
    val pendingFlag: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With animate false nothing changes, including the panel flag.
        if (!animate) return
        isScrollingState.value = true
        // Scroll failures are ignored; the scrolling flag is always cleared
        try {
            runCatching {
                listState.animateScrollToItem(ChatUiHelpers.targetItemIndex(), 1000000)
            }
            withFrameNanos(CallbackAdapter(25))
            runCatching {
                // After the animated pass and one frame, an instant scroll to the same index
                // settles the final position.
                listState.scrollToItem(ChatUiHelpers.targetItemIndex(), 1000000)
            }
            withFrameNanos(CallbackAdapter(25))
        } finally {
            isScrollingState.value = false
        }
        // Reached only if both frame waits complete.
        ChatUiHelpers.setPanelOpen(pendingFlag, true)
    }
}
