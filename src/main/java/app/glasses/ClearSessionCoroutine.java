/*
 * Single-step coroutine body that replaces the listener on the host activity's CxrLink with a
 * CallbackAdapter of kind 6, and does nothing else.
 */
package app.glasses;

import app.chat.CallbackAdapter;
import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ClearSessionCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final SessionHost controller;

    public ClearSessionCoroutine(SessionHost host, Continuation cont) {
        super(1, cont);
        this.controller = host;
    }

    @Override
    public final Continuation create(Continuation cont) {
        return new ClearSessionCoroutine(this.controller, cont);
    }

    @Override
    public final Object invoke(Object obj) {
        // Each invoke builds a fresh instance bound to the given continuation and runs it once.
        ClearSessionCoroutine val = (ClearSessionCoroutine) create((Continuation) obj);
        Unit result = Unit.INSTANCE;
        val.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        SessionHost host = this.controller;
        // Any Throwable from fetching the link or setting the listener is caught here and passed
        // to AppSupport.failure, whose return value is not used, so such an error does not leave
        // this try block.
        try {
            host.activity.getCxrL$phone_app_release()
                    .setListener(new CallbackAdapter(6));
        } catch (Throwable cause) {
            AppSupport.failure(cause);
        }
        return Unit.INSTANCE;
    }
}
