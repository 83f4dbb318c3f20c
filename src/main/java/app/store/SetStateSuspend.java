/*
 * Coroutine body that copies the loading flag from a Compose state into the static
 * ChatStore.loading field, then completes with Unit.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.host.AppSupport;
import kotlin.Unit;

public final class SetStateSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState state;

    public SetStateSuspend(MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.state = mutableState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SetStateSuspend(this.state, completion);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // invoke runs the body at once on a fresh copy and returns Unit.
        SetStateSuspend setter = (SetStateSuspend) create((CoroutineScope) o, (Continuation) o1);
        Unit unit = Unit.INSTANCE;
        setter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppSupport.throwIfFailure($result);
        ChatStore chatStore = ChatStore.INSTANCE;
        MutableState mutableState = this.state;
        // The flag is computed when the coroutine runs, not when it was created. A later change to
        // the state needs another launch before ChatStore sees it.
        ChatStore.loading = ChatScreenKt.isLoading(mutableState);
        return Unit.INSTANCE;
    }
}
