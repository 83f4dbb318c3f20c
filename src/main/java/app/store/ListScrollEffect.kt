package app.store

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/** Scrolls [listState] to the latest item, animated. */
internal suspend fun ListScrollEffect(listState: LazyListState, showTop: MutableState<Boolean>) {
    // This is a suspend function, so it must be called from a coroutine such as a LaunchedEffect.
    ChatUiHelpers.scrollToLatest(listState, showTop, smooth = true)
}
