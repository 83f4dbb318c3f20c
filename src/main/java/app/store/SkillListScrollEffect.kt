/*
 * Collects the list's canScrollForward changes through snapshotFlow and passes each value to
 * ScanStateCollector, together with the items and two UI flags; it suspends until its coroutine is
 * cancelled.
 */
package app.store

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.agent.SkillMeta
import app.hid.ScanStateCollector
import kotlin.jvm.internal.Ref

internal suspend fun SkillListScrollEffect(
    listState: LazyListState,
    items: SnapshotStateList<SkillMeta>,
    isScrolledState: MutableState<Boolean>,
    visibilityState: MutableState<Boolean>,
) {
    // A mutable box shared with the collector, seeded with the current value so the collector
    // starts from the real state and not from false.
    val canScroll = Ref.BooleanRef()
    canScroll.element = listState.canScrollForward
    snapshotFlow { listState.canScrollForward }.collect(ScanStateCollector(canScroll, listState, items, isScrolledState, visibilityState))
}
