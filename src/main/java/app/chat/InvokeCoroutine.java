/*
 * Wraps a ClearAllAction so it can run as a coroutine body. invoke creates a fresh instance with
 * the given continuation and runs invokeSuspend at once. That call rethrows a failed resume result
 * and then calls the action.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

public final class InvokeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 action;

    public InvokeCoroutine(ClearAllAction clearAllAction, Continuation continuation) {
        super(2, continuation);
        this.action = clearAllAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InvokeCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.ResultKt.throwOnFailure($result);
        this.action.invoke();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy keeps the same action; the cast holds because the constructor accepts only a
        // ClearAllAction.
        return new InvokeCoroutine((ClearAllAction) this.action, continuation);
    }
}
