/*
 * A coroutine body that stops the conversation service's worker, launched by the scene-closing
 * action. invoke builds a fresh instance through create with the given continuation and runs it at
 * once. invokeSuspend rethrows a failed resume result before it touches the worker.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

public final class ClosingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AiConversationHolder holder;

    public ClosingCoroutine(AiConversationHolder aiConversationHolder, Continuation completion) {
        super(2, completion);
        holder = aiConversationHolder;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ClosingCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        holder.service.worker.stop();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object p1, Continuation completion) {
        // The new instance keeps the same holder, so every run stops that same service's worker.
        return new ClosingCoroutine(holder, completion);
    }
}
