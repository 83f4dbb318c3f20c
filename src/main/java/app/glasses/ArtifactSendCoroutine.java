/*
 * Coroutine body that sends one artifact request over the activity's CxrLink. It takes the link
 * from the holder's activity and calls request with the stored name, a null second argument, and a
 * MultiActionLambda of kind 5 bound to the holder and artifact as the reply handler. It has no
 * suspension point, so it completes in a single step.
 */
package app.glasses;

import app.brew.ApkInfo;
import app.callbacks.MultiActionLambda;
import app.glasses2.CxrLink;
import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ArtifactSendCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InstallStateHolder host;
    public final String name;
    public final ApkInfo artifact;

    public ArtifactSendCoroutine(InstallStateHolder holder, String str, ApkInfo apkInfo, Continuation cont) {
        super(2, cont);
        this.host = holder;
        this.name = str;
        this.artifact = apkInfo;
    }

    @Override
    public final Continuation create(Object obj, Continuation cont) {
        String str = this.name;
        ApkInfo apkInfo = this.artifact;
        return new ArtifactSendCoroutine(this.host, str, apkInfo, cont);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a new instance through create and runs its body once, then returns Unit no
        // matter what invokeSuspend returned.
        ArtifactSendCoroutine val = (ArtifactSendCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit result = Unit.INSTANCE;
        val.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        InstallStateHolder holder = this.host;
        CxrLink link = holder.activity.getCxrL$phone_app_release();
        MultiActionLambda task = new MultiActionLambda(5, holder, this.artifact);
        link.request(this.name, null, task);
        return Unit.INSTANCE;
    }
}
