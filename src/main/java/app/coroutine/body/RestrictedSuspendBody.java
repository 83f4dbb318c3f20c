/*
 * A restricted-suspension continuation whose invokeSuspend passes the resumed result to
 * AppSupport.throwIfFailure and then returns that same object unchanged.
 */
package app.coroutine.body;

import kotlin.coroutines.Continuation;
import app.host.AppSupport;
import app.coroutine.internal.RestrictedContinuationImpl;

public final class RestrictedSuspendBody extends RestrictedContinuationImpl {
    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        return result;
    }

    public RestrictedSuspendBody(Continuation completion) {
        super(completion);
    }
}
