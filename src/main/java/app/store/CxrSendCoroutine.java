/*
 * Coroutine body that sends a pending text over the application's CxrLink, only when the link's
 * current text is blank and the pending text is not. invoke builds a fresh instance through create
 * with the captured application and text, then runs invokeSuspend once. The body never suspends,
 * so it finishes within that call. Exceptions while getting or using the link are logged and
 * swallowed, so they do not reach the launching scope.
 */
package app.store;

import android.util.Log;

import app.glasses2.CxrLink;
import app.host.AppSupport;
import com.belvidex.phone.app.LabApplication;

public final class CxrSendCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final LabApplication application;
    public final String pendingSend;

    public CxrSendCoroutine(LabApplication application, String pendingSend, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.application = application;
        this.pendingSend = pendingSend;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new CxrSendCoroutine(this.application, this.pendingSend, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // create copies the captured values into a new instance tied to the given continuation;
        // the scope argument is not otherwise used.
        CxrSendCoroutine coroutine = (CxrSendCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String pendingSend = this.pendingSend;
        // A failure carried in the resume value is rethrown before any send is tried.
        AppSupport.throwIfFailure(result);
        try {
            CxrLink cxrL = this.application.getCxrL();
            // Send only while the link's current text is blank.
            if (kotlin.text.StringsKt.isBlank(cxrL.state.current().text) && !kotlin.text.StringsKt.isBlank(pendingSend)) {
                cxrL.send(pendingSend);
            }
        } catch (Exception e) {
            // Any Exception lands here, including one from getCxrL when the link is not ready.
            // Errors are not caught and still propagate.
            Log.e("ChatScreen", "cxrL not ready", e);
        }
        return kotlin.Unit.INSTANCE;
    }
}
