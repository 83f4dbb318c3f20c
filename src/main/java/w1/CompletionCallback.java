/*
 * OAuthStore stage that adds no work of its own: collectTo collects the upstream flow straight
 * into the given collector, and getFlow exposes that same upstream flow. create builds a copy over
 * the same flow with a new context, int and overflow policy.
 */
package w1;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CompletionCallback extends OAuthStore {
    @Override // w1.BluetoothHidManager
    public final BluetoothHidManager create(CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
        return new CompletionCallback(this.flow, coroutineContext, i, bufferOverflow);
    }

    @Override // w1.OAuthStore
    public final Flow getFlow() {
        return this.flow;
    }

    @Override // w1.OAuthStore
    public final Object collectTo(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.flow.collect(flowCollector, continuation);
        // The suspension marker is passed back as is; any other result of collect becomes Unit.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }

    public CompletionCallback(Flow flow, CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
        super(flow, coroutineContext, i, bufferOverflow);
    }
}
