/*
 * Coroutine body that announces a link restart and then marks the link as running in the host
 * activity's three states. It shows the link_restarted toast first, then rebuilds the screen
 * mirror, phone mirror and file manager states with the running flag set to true and every other
 * field copied.
 */
package app.glasses;

import app.R;
import app.brew.FileManagerState;
import app.brew.PhoneMirrorState;
import app.brew.ScreenMirrorState;
import app.host.AppSupport;
import app.ui.ToastHelper;
import com.belvidex.phone.app.MainActivity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetMirrorStatesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SessionHost controller;

    public ResetMirrorStatesCoroutine(SessionHost host, Continuation cont) {
        super(2, cont);
        this.controller = host;
    }

    @Override
    public final Continuation create(Object obj, Continuation cont) {
        return new ResetMirrorStatesCoroutine(this.controller, cont);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create ignores the scope, so only the continuation matters when invoke builds the
        // instance it runs.
        ResetMirrorStatesCoroutine val = (ResetMirrorStatesCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit result = Unit.INSTANCE;
        val.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        SessionHost host = this.controller;
        ToastHelper.show(host.activity, R.string.link_restarted, "getString(...)");
        // The activity is read once into a local, so all three get-and-set pairs act on the same
        // MainActivity reference.
        MainActivity activity = host.activity;
        ScreenMirrorState ms = activity.getScreenMirrorState$phone_app_release();
        // The third copy argument is the running flag; passing true here is the opposite of
        // MirrorStateUpdater kind 1 and its default branch, which pass false.
        activity.setScreenMirrorState$phone_app_release(ms.copy(ms.getQualerixLinkInstalled(), ms.isInstallingQualerixLink(), true, ms.getError()));
        PhoneMirrorState pm = activity.getPhoneMirrorState$phone_app_release();
        activity.setPhoneMirrorState$phone_app_release(pm.copy(pm.getQualerixLinkInstalled(), pm.isInstallingQualerixLink(), true, pm.isConnecting(), pm.isStreaming(), pm.getConnectionStatus(), pm.getConnectionFailed(), pm.getIpAddress(), pm.getPort(), pm.isMirroring()));
        FileManagerState fm = activity.getFileManagerState$phone_app_release();
        activity.setFileManagerState$phone_app_release(fm.copy(fm.getQualerixLinkInstalled(), fm.isInstallingQualerixLink(), true, fm.isConnecting(), fm.isConnected(), fm.getConnectionError(), fm.getIpAddress(), fm.getCurrentPath()));
        return Unit.INSTANCE;
    }
}
