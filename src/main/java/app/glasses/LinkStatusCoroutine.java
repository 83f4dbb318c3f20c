/*
 * Coroutine body that asks the activity's CxrL link object to query the currently selected host
 * app. The return value of that query becomes the coroutine's result.
 */
package app.glasses;

import com.belvidex.phone.app.MainActivity;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.host.AppSupport;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class LinkStatusCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public LinkStatusCoroutine(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MainActivity mainActivity = this.activity;
        return new LinkStatusCoroutine(mainActivity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LinkStatusCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value goes through AppSupport.throwIfFailure first. The body has no
        // suspension point of its own, so it runs to completion in one step.
        AppSupport.throwIfFailure(obj);
        MainActivity mainActivity = this.activity;
        return mainActivity.getCxrL$phone_app_release().queryApp(mainActivity.getSelectedHostApp$phone_app_release());
    }
}
