/*
 * Coroutine body that fetches from LocalOllamaService. If the fetch throws, the error is wrapped
 * by AppSupport.failure and the Result.Failure check replaces it with an empty list, so the error
 * does not propagate.
 */
package app.store;

import app.agent.LocalOllamaService;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.host.AppSupport;
import kotlin.Result;
import kotlin.Unit;

public final class RunCatchingSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public RunCatchingSuspend(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Copies always get arity 2, and the scope value passed to create is stored on the copy.
        RunCatchingSuspend copy = new RunCatchingSuspend(2, completion);
        copy.scope = value;
        return copy;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return ((RunCatchingSuspend) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppSupport.throwIfFailure($result);
        Object scope = this.scope;
        try {
            LocalOllamaService localOllamaService = LocalOllamaService.INSTANCE;
            $result = LocalOllamaService.fetch();
        } catch (Throwable e11) {
            // For a thrown error, the wrapped value is swapped for EmptyList.INSTANCE just below,
            // so callers get an empty list instead of the error.
            $result = AppSupport.failure(e11);
        }
        if ($result instanceof Result.Failure) {
            $result = EmptyList.INSTANCE;
        }
        return $result;
    }
}
