/*
 * Coroutine body that runs a captured Function0 and returns its result as the coroutine's value.
 * create copies the body onto a new continuation.
 */
package app.store;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadSessionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 block;

    public LoadSessionCoroutine(Function0 block, Continuation continuation) {
        super(2, continuation);
        this.block = block;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadSessionCoroutine(this.block, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke returns whatever invokeSuspend produced, so the block's value reaches the caller
        // instead of being replaced by Unit. throwOnFailure there rethrows a failed resume before
        // the block can run.
        return ((LoadSessionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        return this.block.invoke();
    }
}
