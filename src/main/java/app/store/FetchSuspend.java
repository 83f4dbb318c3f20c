/*
 * Coroutine body whose result is whatever LocalOllamaService.status() returns.
 */
package app.store;

import app.agent.LocalOllamaService;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.host.AppSupport;
import kotlin.Unit;

public final class FetchSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The caller supplies the arity. Copies made by create always pass 2, which matches invoke's
     * two arguments: the scope and the continuation.
     */
    public FetchSuspend(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FetchSuspend(2, completion);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return ((FetchSuspend) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppSupport.throwIfFailure($result);
        LocalOllamaService localOllamaService = LocalOllamaService.INSTANCE;
        return LocalOllamaService.status();
    }
}
