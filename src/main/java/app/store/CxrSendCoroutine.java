package app.store;

import android.util.Log;

import app.glasses2.CxrLink;
import app.host.AppSupport;
import com.belvidex.phone.app.LabApplication;

/**
 * Coroutine body that sends one pending message through the application's link.
 */
public final class CxrSendCoroutine extends c1.i_2 implements j1.e_2 {
    public final LabApplication application;
    public final String pendingSend;

    public CxrSendCoroutine(LabApplication application, String pendingSend, a1.d_2 continuation) {
        super(2, continuation);
        this.application = application;
        this.pendingSend = pendingSend;
    }

    @Override
    public final a1.d_2 create(Object value, a1.d_2 continuation) {
        return new CxrSendCoroutine(this.application, this.pendingSend, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call builds a fresh instance bound to the new continuation. The body's result is
        // dropped and Unit is returned.
        CxrSendCoroutine coroutine = (CxrSendCoroutine) create((s1.x_2) scope, (a1.d_2) continuation);
        V0.n_2 unit = V0.n_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String pendingSend = this.pendingSend;
        // A failed result is rethrown before the link is touched.
        AppSupport.throwIfFailure(result);
        // Any exception from getting or using the link is logged and swallowed, so the coroutine
        // still completes with Unit.
        try {
            CxrLink cxrL = this.application.getCxrL();
            // Send only while the link's current text is blank.
            if (r1.l_2.K(cxrL.state.current().text) && !r1.l_2.K(pendingSend)) {
                cxrL.send(pendingSend);
            }
        } catch (Exception e) {
            Log.e("ChatScreen", "cxrL not ready", e);
        }
        return V0.n_2.a;
    }
}
