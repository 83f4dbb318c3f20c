package app.flow

class StateCollector(val source: ClearAllAction, sink: LocationResult, initial: Float?) {
    val sink: GestureAwaitLambda = sink
    val initial: Any? = initial

    suspend fun collect(state: SuggestionOption) {
        // Ordinal 0 collects the source into the sink, 1 does nothing, and any ordinal above 2
        // throws.
        when (state.ordinal) {
            0 -> source.collect(sink)
            1 -> {}
            2 -> {
                // The sentinel marks a sink that was created without an initial value.
                if (initial === FlowUtils.NO_VALUE) sink.resetCache() else sink.resetTo(initial)
            }
            else -> throw ArtifactKindException(0)
        }
    }
}
