/*
 * Bundles several flow collectors in one class and picks the behaviour by kind. The three Any
 * fields mean different things for each kind and are cast back on every emit, so callers must pass
 * the types that kind expects. Kinds 0 to 2 keep their state in Refs passed in from outside, which
 * keeps that state across emit calls.
 */
package app.store

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

private class FlowEmitter(
    private val source: Any,
    private val upstream: Any,
    private val predicate: Any,
    private val kind: Int,
) : FlowCollector<Any?> {

    /**
     * Builds the kind 3 collector, keeping the context as source for the final branch.
     */
    constructor(
        upstream: FlowCollector<Any?>,
        source: CoroutineContext,
    ) : this(
        kind = 3,
        source = source,
        upstream = x1.a_2.m(source),
        predicate = w1.A_2(upstream, null),
    )

    override suspend fun emit(value: Any?) {
        when (kind) {
            // Tracks scrolling and updates the state once scrolling stops.
            0 -> {
                val atEnd = source as Ref.BooleanRef
                val collecting = value as Boolean

                // A true value only sets atEnd. The bottom check runs on the first false after a
                // true. A false with no true before it, or a second false in a row, changes
                // nothing. Example: true, false, false checks canScrollForward once.
                if (collecting) {
                    atEnd.element = true
                } else if (atEnd.element) {
                    atEnd.element = false
                    val stateHolder = predicate as MutableState<Boolean>
                    val listState = upstream as LazyListState

                    val atBottom = !listState.canScrollForward
                    ChatUiHelpers.setBooleanState(stateHolder, atBottom)
                }
            }

            // Emits only values whose key differs from the previous one.
            1 -> {
                val spec = source as v1.d_2
                val key = spec.b(value)

                val ref = upstream as Ref.ObjectRef<Any?>
                val previous = ref.element

                // The stored key is compared, not the value. While ref still holds w1.c_2.b,
                // spec.c is not called and the value passes. Example with keys a, a, b: the first
                // and third values are emitted.
                val unchanged =
                    previous !== w1.c_2.b &&
                        spec.c(previous, key) as Boolean

                if (!unchanged) {
                    ref.element = key
                    val collector = predicate as FlowCollector<Any?>
                    collector.emit(value)
                }
            }

            // Drops values while the predicate holds, then passes everything on.
            2 -> {
                val atEnd = source as Ref.BooleanRef

                if (atEnd.element) {
                    val collector = upstream as FlowCollector<Any?>
                    collector.emit(value)
                } else {
                    val keepChecking =
                        predicate as suspend (Any?) -> Boolean

                    val matches = keepChecking(value)
                    // After the first value that fails the predicate, atEnd stays true and later
                    // values skip the check. Example: with the predicate it < 3 on 1, 2, 5, 1, the
                    // emitted values are 5 and 1.
                    if (!matches) {
                        atEnd.element = true
                        val collector = upstream as FlowCollector<Any?>
                        collector.emit(value)
                    }
                }
            }

            // Emits in the given context without dispatching.
            else -> {
                w1.c_2.a(source as CoroutineContext, value, upstream, predicate as w1.A_2)
            }
        }
    }
}
