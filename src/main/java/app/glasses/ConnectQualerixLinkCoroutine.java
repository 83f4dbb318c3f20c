/*
 * Coroutine body that submits a one-element package list to the host activity's CxrLink in a
 * single call. It builds two callbacks for that call: a LinkSubmitCallback of kind 0 that holds
 * the application and host, and a ReinstallAction of kind 1 that holds the host.
 */
package app.glasses;

import app.host.AppSupport;
import com.belvidex.phone.app.LabApplication;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ConnectQualerixLinkCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final SessionHost controller;
    public final LabApplication application;

    public ConnectQualerixLinkCoroutine(SessionHost host, LabApplication app, Continuation cont) {
        super(1, cont);
        this.controller = host;
        this.application = app;
    }

    @Override
    public final Continuation create(Continuation cont) {
        return new ConnectQualerixLinkCoroutine(this.controller, this.application, cont);
    }

    @Override
    public final Object invoke(Object obj) {
        ConnectQualerixLinkCoroutine val = (ConnectQualerixLinkCoroutine) create((Continuation) obj);
        Unit result = Unit.INSTANCE;
        val.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        SessionHost host = this.controller;
        // The package name is fixed, so every run submits the same single entry; how each result
        // is handled is decided by the two callback classes.
        host.activity.getCxrL$phone_app_release().submit(
                AppSupport.singletonListOf("com.belvidex.rokidlink"),
                new LinkSubmitCallback(0, this.application, host),
                new ReinstallAction(host, 1));
        return Unit.INSTANCE;
    }
}
