/*
 * Single-step coroutine body that holds only a SessionHost and issues one launchActivity call on
 * the host activity's CxrLink, keeping no result of its own.
 */
package app.glasses;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

/**
 * Starts ".MainActivity" of the rokidlink package on the glasses with the tag
 * "belvidex_show_main". The result goes to LaunchResultHandler kind 2.
 */
public final class ShowMainActivityCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final SessionHost controller;

    public ShowMainActivityCoroutine(SessionHost host, Continuation cont) {
        super(1, cont);
        this.controller = host;
    }

    @Override
    public final Continuation create(Continuation cont) {
        // create builds a new instance bound to the same host, so each run gets its own
        // continuation while sharing the SessionHost.
        return new ShowMainActivityCoroutine(this.controller, cont);
    }

    @Override
    public final Object invoke(Object obj) {
        ShowMainActivityCoroutine val = (ShowMainActivityCoroutine) create((Continuation) obj);
        Unit result = Unit.INSTANCE;
        val.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resume value goes through AppSupport.throwIfFailure before the launch request is
        // made.
        AppSupport.throwIfFailure(obj);
        SessionHost host = this.controller;
        host.activity.getCxrL$phone_app_release()
                .launchActivity("com.belvidex.rokidlink",
                        ".MainActivity",
                        "belvidex_show_main",
                        new LaunchResultHandler(host, 2));
        // Unit is returned as soon as launchActivity returns; the launch outcome is not read here.
        return Unit.INSTANCE;
    }
}
