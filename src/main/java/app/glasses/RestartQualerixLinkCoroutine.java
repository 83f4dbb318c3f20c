/*
 * Coroutine body that asks the host activity's CxrLink for the link package and hands the reply to
 * a LaunchResultHandler bound to the host; it runs in one step with no suspension point.
 */
package app.glasses;

import app.glasses2.CxrLink;
import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

/**
 * Same request as StartQualerixLinkCoroutine for the same package. Only the handler kind differs: 1
 * here, 0 there. That kind is what distinguishes a restart from a start.
 */
public final class RestartQualerixLinkCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final SessionHost controller;

    public RestartQualerixLinkCoroutine(SessionHost host, Continuation cont) {
        super(1, cont);
        this.controller = host;
    }

    @Override
    public final Continuation create(Continuation cont) {
        return new RestartQualerixLinkCoroutine(this.controller, cont);
    }

    @Override
    public final Object invoke(Object obj) {
        // invoke creates a fresh instance with the given continuation and runs its body once.
        RestartQualerixLinkCoroutine val = (RestartQualerixLinkCoroutine) create((Continuation) obj);
        Unit result = Unit.INSTANCE;
        val.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        SessionHost host = this.controller;
        // The second request argument is null, and invokeSuspend returns Unit right after request
        // returns, so any outcome is seen only by the handler.
        host.activity.getCxrL$phone_app_release().request(
                "com.belvidex.rokidlink",
                null,
                new LaunchResultHandler(host, 1));
        return Unit.INSTANCE;
    }
}
