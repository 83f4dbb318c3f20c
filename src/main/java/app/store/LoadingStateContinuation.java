/*
 * Coroutine body that clears the showDetails flag when no AgentStep is present. With a null
 * session it sets showDetails to false, and with a non-null session it writes nothing.
 */
package app.store;

import androidx.compose.runtime.MutableState;
import app.agent.AgentStep;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class LoadingStateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AgentStep session;
    public final MutableState showDetails;

    public LoadingStateContinuation(AgentStep agentStep, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.session = agentStep;
        this.showDetails = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadingStateContinuation(this.session, this.showDetails, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each run works on a fresh copy made by create, and its invokeSuspend result is dropped
        // in favour of Unit.
        LoadingStateContinuation loadingStateContinuation = (LoadingStateContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loadingStateContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        // Only the null case writes state, so a present session leaves showDetails at whatever
        // value it already held.
        if (this.session == null) {
            this.showDetails.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
