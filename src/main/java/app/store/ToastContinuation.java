/*
 * Coroutine body that shows a short Toast with a captured message, using a captured Context.
 * create copies both into a new instance for each run, and invoke runs that copy at once and
 * returns Unit.
 */
package app.store;

import android.content.Context;
import android.widget.Toast;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class ToastContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String msg;

    public ToastContinuation(Context context, String str, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.msg = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ToastContinuation(this.context, this.msg, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ToastContinuation toastContinuation = (ToastContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        toastContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        // Duration 0 is Toast.LENGTH_SHORT. show needs a thread with a Looper, so the coroutine's
        // dispatcher decides whether this call works.
        Toast.makeText(this.context, this.msg, 0).show();
        return Unit.INSTANCE;
    }
}
