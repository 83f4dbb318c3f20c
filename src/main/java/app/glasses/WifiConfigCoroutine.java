/*
 * Coroutine body that sends an SSID and password through the CxrLink returned by the activity's
 * getCxrL. The send call gets a MultiActionLambda built with selector 4, the activity and the
 * SSID. Any outcome of the send is not returned by this coroutine, which finishes with Unit right
 * after the send call returns.
 */
package app.glasses;

import com.belvidex.phone.app.MainActivity;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.glasses2.CxrLink;

import app.callbacks.MultiActionLambda;

import app.host.AppSupport;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class WifiConfigCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final String password;
    public final String ssid;

    public WifiConfigCoroutine(MainActivity mainActivity, String ssid, String password, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new WifiConfigCoroutine(this.activity, this.ssid, this.password, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((WifiConfigCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value goes through AppSupport.throwIfFailure before the send is issued.
        AppSupport.throwIfFailure(obj);
        CxrLink cxrLink = this.activity.getCxrL$phone_app_release();
        String ssid = this.ssid;
        cxrLink.sendWifiConfig(ssid, this.password, new MultiActionLambda(4, this.activity, ssid));
        return Unit.INSTANCE;
    }
}
