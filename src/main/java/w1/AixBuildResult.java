/*
 * Flow collector that forwards every emitted value, together with the caller's continuation, into
 * a send channel.
 */
package w1;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

public final class AixBuildResult implements FlowCollector {
    public final kotlinx.coroutines.channels.SendChannel sink;

    public AixBuildResult(kotlinx.coroutines.channels.SendChannel sink) {
        this.sink = sink;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        Object send = this.sink.d(continuation, obj);
        // Passes the suspension marker back so the caller suspends when sink.d does; otherwise
        // emit completes with Unit.
        return send == CoroutineSingletons.COROUTINE_SUSPENDED ? send : Unit.INSTANCE;
    }
}
