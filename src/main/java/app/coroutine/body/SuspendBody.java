package app.coroutine.body;

import coroutine.Continuation;
import coroutine.CoroutineContext;
import app.host.AppSupport;
import app.coroutine.internal.ContinuationImpl;

public final class SuspendBody extends ContinuationImpl {
    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed result; otherwise the resumed value is returned as is.
        AppSupport.throwIfFailure(result);
        return result;
    }

    public SuspendBody(CoroutineContext context, Continuation completion) {
        super(context, completion);
    }
}
