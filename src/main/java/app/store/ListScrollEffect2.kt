package app.store

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/**
 * Must run in a coroutine and returns only when scrollToLatest does, always with smooth set
 * to true.
 */
suspend fun ListScrollEffect2(
    listState: LazyListState,
    scrollTrigger: MutableState<Boolean>
) {
    ChatUiHelpers.scrollToLatest(listState, scrollTrigger, smooth = true)
}
