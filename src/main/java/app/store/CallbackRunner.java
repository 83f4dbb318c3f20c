/*
 * Coroutine body that runs a stored no-argument callback each time it is launched, then completes
 * with Unit.
 */
package app.store;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.host.AppSupport;
import kotlin.Unit;

public final class CallbackRunner extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 callback;

    public CallbackRunner(Function0 clickAction, Continuation continuation) {
        super(2, continuation);
        this.callback = clickAction;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CallbackRunner(this.callback, completion);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // A new instance is created and run at once, and invoke returns Unit no matter what
        // invokeSuspend returned.
        CallbackRunner runner = (CallbackRunner) create((CoroutineScope) o, (Continuation) o1);
        Unit unit = Unit.INSTANCE;
        runner.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // The resumed value is checked before the callback runs, so the callback is skipped if
        // that check throws.
        AppSupport.throwIfFailure($result);
        this.callback.invoke();
        return Unit.INSTANCE;
    }
}
