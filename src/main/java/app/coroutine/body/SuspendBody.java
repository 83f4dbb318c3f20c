/*
 * A ContinuationImpl bound to an explicit coroutine context, whose invokeSuspend passes the
 * resumed result to AppSupport.throwIfFailure and then returns that same object unchanged.
 */
package app.coroutine.body;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import app.host.AppSupport;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendBody extends ContinuationImpl {
    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        return result;
    }

    public SuspendBody(CoroutineContext context, Continuation completion) {
        super(context, completion);
    }
}
