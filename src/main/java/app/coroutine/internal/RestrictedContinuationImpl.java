/*
 * Base for continuations of restricted suspend code: its own context is always
 * EmptyCoroutineContext, and construction fails for a completion that runs in any other context.
 */
package app.coroutine.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public abstract class RestrictedContinuationImpl extends AiuiDisposeCallback {
    @Override
    public CoroutineContext getContext() {
        CoroutineContext context = EmptyCoroutineContext.INSTANCE;
        return context;
    }

    public RestrictedContinuationImpl(Continuation completion) {
        super(completion);
        // A null completion skips the check; a completion whose context holds a dispatcher or job
        // fails construction with IllegalArgumentException.
        if (completion != null) {
            CoroutineContext context = completion.getContext();
            if (context != EmptyCoroutineContext.INSTANCE) {
                throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
            }
        }

    }
}
