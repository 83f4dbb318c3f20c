/*
 * Watches the list's scroll state through a snapshotFlow over a ListStateReader. Each emitted
 * value goes to a FlowEmitter, which also receives the list state, firstVisibleState and one
 * IntRef that persists across emissions.
 */
package app.store

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlin.jvm.internal.Ref

class ScrollPositionCollector(
    private val listState: LazyListState,
    private val firstVisibleState: MutableState<Int>
) {

    suspend fun run() {
        val pos = Ref.IntRef()
        val flow = snapshotFlow(
            ListStateReader(
                listState,
                0
            )
        )
        // A snapshotFlow does not complete by itself, so this call suspends until the calling
        // coroutine is cancelled.
        flow.collect(
            FlowEmitter(
                pos,
                listState,
                firstVisibleState,
                0
            )
        )
    }
}
