/*
 * Single-step coroutine body that sets a LaunchResultHandler of kind 4, bound to the host, as the
 * listener on the host activity's CxrLink; it sends nothing over the link itself.
 */
package app.glasses;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class RefreshStateCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final SessionHost controller;

    public RefreshStateCoroutine(SessionHost host, Continuation cont) {
        super(1, cont);
        this.controller = host;
    }

    @Override
    public final Continuation create(Continuation cont) {
        return new RefreshStateCoroutine(this.controller, cont);
    }

    @Override
    public final Object invoke(Object obj) {
        // invoke makes a fresh instance through create and runs its body once, returning Unit
        // instead of the body's result.
        RefreshStateCoroutine val = (RefreshStateCoroutine) create((Continuation) obj);
        Unit result = Unit.INSTANCE;
        val.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        SessionHost host = this.controller;
        host.activity.getCxrL$phone_app_release().setListener(new LaunchResultHandler(host, 4));
        return Unit.INSTANCE;
    }
}
