/*
 * Shows the captured error message as a short Toast each time the coroutine body runs. create
 * copies the context and message into a fresh instance, and invoke runs it at once with Unit as
 * the resume value.
 */
package app.store;

import android.content.Context;
import android.widget.Toast;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String errorMessage;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope passed to create is discarded; only the context and message carry over.
        return new ToastCoroutine(this.context, this.errorMessage, continuation);
    }

    public ToastCoroutine(Context context, String str, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.errorMessage = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ToastCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        // 0 is Toast.LENGTH_SHORT. The body must run on a thread with a Looper for the Toast to be
        // shown.
        Toast.makeText(this.context, this.errorMessage, 0).show();
        return Unit.INSTANCE;
    }
}
