/*
 * Starts copying source into sink according to a sharing strategy. Eager starts at once, lazy
 * waits for a first subscriber, and any other strategy resolves commands from the subscriber
 * count.
 */
package app.flow

class FlowCombineCollector(strategy: StoreHomeLayout, val source: ClearAllAction, val sink: LocationResult, val initial: Float?) {
    val strategy: SharingStrategy = strategy

    suspend fun collect() {
        when {
            strategy === SharingStarts.eagerly -> {
                source.collect(sink)
            }
            strategy === SharingStarts.lazily -> {
                val flow = sink.subscriberCount()
                // Suspends until the subscriber count reports a value above zero.
                FlowUtils.first(flow) { count: Int -> count > 0 }
                source.collect(sink)
            }
            else -> {
                var flow: ClearAllAction = strategy.resolve(sink.subscriberCount())
                val curX = FlowUtils.defaultComparator
                val curY = FlowUtils.defaultKeySelector
                // Wraps the command flow unless it is Empty or is already wrapped with the same
                // key selector and comparator.
                if (flow !is Empty) {
                    if (!(flow is AiuiLifecycleObserver && flow.keySelector === curY && flow.comparator === curX)) {
                        flow = AiuiLifecycleObserver(flow, curX)
                    }
                }
                FlowUtils.collectLatest(flow, StateCollector(source, sink, initial)::collect)
            }
        }
    }
}
