/*
 * Coroutine body that fires StoreActions.onRefresh when enabled is false and the triggered state
 * is still false, then leaves that state true so later runs do nothing.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class OnceTriggerSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final MutableState triggered;
    public final StoreActions viewModel;

    public OnceTriggerSuspend(boolean z, MutableState mutableState, StoreActions storeActions, Continuation continuation) {
        super(2, continuation);
        this.enabled = z;
        this.triggered = mutableState;
        this.viewModel = storeActions;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState mutableState = this.triggered;
        StoreActions storeActions = this.viewModel;
        // Each start gets a fresh instance that shares the same MutableState and StoreActions, so
        // the flag is common to all runs.
        return new OnceTriggerSuspend(this.enabled, this.triggered, this.viewModel, continuation);
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((OnceTriggerSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        // With enabled false and triggered false, the flag is set to true first and then onRefresh
        // runs; with enabled true, or after a first run, nothing happens.
        if (!this.enabled && !((Boolean) this.triggered.getValue()).booleanValue()) {
            // Because the flag is set before the call, a throwing onRefresh is not retried by the
            // next run.
            this.triggered.setValue(Boolean.TRUE);
            this.viewModel.onRefresh.invoke();
        }
        return Unit.INSTANCE;
    }
}
