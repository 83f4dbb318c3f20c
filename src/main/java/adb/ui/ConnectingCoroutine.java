/*
 * Coroutine body that only moves a status state to "connecting". invoke makes a fresh instance for
 * the caller's continuation and runs it straight away, so the write happens within that call. A
 * failed resume result is rethrown first, leaving the state untouched.
 */
package adb.ui;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ConnectingCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<Unit>, Object> {
    public final MutableState statusState;

    public ConnectingCoroutine(MutableState statusState, Continuation continuation) {
        super(2, continuation);
        this.statusState = statusState;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        statusState.setValue("connecting");
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        // Only the state reference is copied; the value argument is ignored.
        return new ConnectingCoroutine(statusState, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<Unit> continuation) {
        return ((ConnectingCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
