/*
 * Applies a suspending transform to one value and emits the result to the collector.
 */
package app.flow

class EmitSuspend(val transform: suspend (Any?) -> Any?) {
    suspend operator fun invoke(collector: ActionItemLambda, value: Any?) {
        val transformed = transform(value)
        collector.emit(transformed)
    }
}
