/*
 * Coroutine body that registers an InstallResultCallback of kind 1 with the install callbacks of
 * the holder activity's CxrLink. Nothing is sent over the link here. The registration passes the
 * name as its second argument, and the callback itself carries the holder, name and artifact.
 */
package app.glasses;

import app.brew.ApkInfo;
import app.glasses2.CxrLink;
import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ScheduleTaskCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InstallStateHolder owner;
    public final String name;
    public final ApkInfo artifact;

    public ScheduleTaskCoroutine(InstallStateHolder holder, String str, ApkInfo apkInfo, Continuation cont) {
        super(2, cont);
        this.owner = holder;
        this.name = str;
        this.artifact = apkInfo;
    }

    @Override
    public final Continuation create(Object obj, Continuation cont) {
        String str = this.name;
        ApkInfo apkInfo = this.artifact;
        return new ScheduleTaskCoroutine(this.owner, str, apkInfo, cont);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke uses the scope only for the cast; it runs one fresh instance and always returns
        // Unit.
        ScheduleTaskCoroutine val = (ScheduleTaskCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit result = Unit.INSTANCE;
        val.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        InstallStateHolder holder = this.owner;
        CxrLink cxrLink = holder.activity.getCxrL$phone_app_release();
        ApkInfo apkInfo = this.artifact;
        String str = this.name;
        // The same name string goes into both the callback and the register call, so both refer to
        // one artifact name.
        InstallResultCallback callback = new InstallResultCallback(holder, str, apkInfo, 1);
        cxrLink.getInstallCallbacks().register(callback, str);
        return Unit.INSTANCE;
    }
}
