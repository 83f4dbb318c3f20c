package app.store

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * An empty list has nothing to scroll to, so the key is left unchanged.
 */
suspend fun ListAutoScroll(items: SnapshotStateList<*>, listState: LazyListState, selectedKey: MutableState<String>, autoScrollEnabled: MutableState<Boolean>) {
    if (items.isEmpty()) return
    val pendingKey = ChatStore.currentSessionId()
    if (selectedKey.value == pendingKey) {
        // Same key: only keep following the list while auto-scroll is on and the user is not scrolling.
        if (autoScrollEnabled.value && listState.isScrollInProgress.not()) {
            ChatUiHelpers.scrollToLatest(listState, autoScrollEnabled, false)
        }
        return
    }
    // A new key scrolls once even with auto-scroll off; storing it afterwards sends later calls
    // down the follow-only path.
    ChatUiHelpers.scrollToLatest(listState, autoScrollEnabled, false)
    selectedKey.value = pendingKey
}
