/*
 * Runs a captured Function1 callback once with a captured EventData inside a coroutine. create
 * clones the pair for each run, and invoke runs the clone straight away with Unit because the body
 * never suspends.
 */
package app.store;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import event.EventData;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContinuationInvokeLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final EventData value;

    public ContinuationInvokeLambda(Function1 function1, EventData eventData, Continuation continuation) {
        super(2, continuation);
        this.callback = function1;
        this.value = eventData;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ContinuationInvokeLambda(this.callback, this.value, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ContinuationInvokeLambda continuationInvokeLambda = (ContinuationInvokeLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is dropped and Unit is returned, so the callback's own
        // return value never reaches the coroutine.
        continuationInvokeLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        this.callback.invoke(this.value);
        return Unit.INSTANCE;
    }
}
