/*
 * Coroutine body that, when run, sets a shared Compose Boolean state to true and finishes without
 * suspending.
 */
package app.agent;

import androidx.compose.runtime.MutableState;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SetTrueSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState $blockedState;

    public SetTrueSuspend(MutableState mutableState, Continuation $completion) {
        super(2, $completion);
        this.$blockedState = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh copy bound to the caller's continuation and runs it at once. The body
        // never suspends, so Unit is returned directly and the body's own result is dropped.
        SetTrueSuspend setTrueSuspend = (SetTrueSuspend) create((CoroutineScope) obj, (Continuation) obj2);
        setTrueSuspend.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        Boolean boolValue = Boolean.TRUE;
        this.$blockedState.setValue(boolValue);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation $completion) {
        // Copies only the state reference, so every run writes to the same state object and the
        // last write is always true.
        return new SetTrueSuspend(this.$blockedState, $completion);
    }
}
