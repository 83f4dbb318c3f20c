package app.glasses;

import app.R;
import app.host.AppSupport;
import app.ui.ToastHelper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

/**
 * Runs in a fixed order: first the toast, then the listener becomes LaunchResultHandler kind 5,
 * and finally DelayedQualerixLinkLaunch is launched with action. The listener is already in place
 * when that launch is started.
 */
public final class ShowErrorCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final SessionHost controller;
    public final Function1 action;

    public ShowErrorCoroutine(SessionHost host, Function1 cb, Continuation cont) {
        super(1, cont);
        this.controller = host;
        this.action = cb;
    }

    @Override
    public final Continuation create(Continuation cont) {
        return new ShowErrorCoroutine(this.controller, this.action, cont);
    }

    @Override
    public final Object invoke(Object obj) {
        ShowErrorCoroutine val = (ShowErrorCoroutine) create((Continuation) obj);
        Unit result = Unit.INSTANCE;
        val.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        SessionHost host = this.controller;
        ToastHelper.show(host.activity, R.string.link_reinstalling, "getString(...)");
        host.activity.getCxrL$phone_app_release().setListener(new LaunchResultHandler(host, 5));
        host.launch(new DelayedQualerixLinkLaunch(host, action, null));
        return Unit.INSTANCE;
    }
}
