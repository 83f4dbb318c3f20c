/*
 * Single-step coroutine body bound to one SessionHost; every run issues the same link request and
 * returns Unit.
 */
package app.glasses;

import app.glasses2.CxrLink;
import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

/**
 * Requests the fixed package "com.belvidex.rokidlink" over the link and routes the reply to
 * LaunchResultHandler kind 0. RestartQualerixLinkCoroutine makes the same call with kind 1.
 */
public final class StartQualerixLinkCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final SessionHost controller;

    public StartQualerixLinkCoroutine(SessionHost host, Continuation cont) {
        super(1, cont);
        this.controller = host;
    }

    @Override
    public final Continuation create(Continuation cont) {
        return new StartQualerixLinkCoroutine(this.controller, cont);
    }

    @Override
    public final Object invoke(Object obj) {
        // invoke builds a fresh instance through create with the passed continuation and runs it
        // once, discarding the body's return value.
        StartQualerixLinkCoroutine val = (StartQualerixLinkCoroutine) create((Continuation) obj);
        Unit result = Unit.INSTANCE;
        val.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // AppSupport.throwIfFailure checks the resume value before anything is requested.
        AppSupport.throwIfFailure(obj);
        SessionHost host = this.controller;
        // The second request argument is null, and a new handler bound to the same host is created
        // on each run.
        host.activity.getCxrL$phone_app_release().request(
                "com.belvidex.rokidlink",
                null,
                new LaunchResultHandler(host, 0));
        return Unit.INSTANCE;
    }
}
