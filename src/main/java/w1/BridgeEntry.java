/*
 * Flow stage built on OAuthStore that also keeps a three-argument transform. create copies the
 * transform and the upstream flow into a new instance with the given context, int and overflow
 * policy. collectTo runs inside coroutineScope with a LockFactory built from this stage and the
 * downstream collector.
 */
package w1;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class BridgeEntry extends OAuthStore {
    public final kotlin.jvm.functions.Function3 transform;

    public BridgeEntry(kotlin.jvm.functions.Function3 transform, Flow flow, CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
        super(flow, coroutineContext, i, bufferOverflow);
        this.transform = transform;
    }

    @Override // w1.BluetoothHidManager
    public final BluetoothHidManager create(CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
        return new BridgeEntry(this.transform, this.flow, coroutineContext, i, bufferOverflow);
    }

    @Override // w1.OAuthStore
    public final Object collectTo(FlowCollector flowCollector, Continuation continuation) {
        Object result = kotlinx.coroutines.CoroutineScopeKt.coroutineScope(new LockFactory(this, flowCollector, null), continuation);
        // The suspension marker is returned unchanged so the caller suspends too; once the scope
        // finishes, collection yields Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
