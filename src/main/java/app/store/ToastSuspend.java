/*
 * Coroutine body that shows a long toast with the chat_summarize_error text, formatted with the
 * stored message.
 */
package app.store;

import android.content.Context;
import android.widget.Toast;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.host.AppSupport;
import kotlin.Unit;

public final class ToastSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String message;

    public ToastSuspend(Context context, String message, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.message = message;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ToastSuspend(this.context, this.message, completion);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        ToastSuspend toast = (ToastSuspend) create((CoroutineScope) o, (Continuation) o1);
        Unit unit = Unit.INSTANCE;
        toast.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppSupport.throwIfFailure($result);
        Object[] objArr = new Object[1];
        objArr[0] = this.message;
        Context context = this.context;
        // A duration of 1 is Toast.LENGTH_LONG. The message fills the resource's format argument.
        // Toast.makeText needs a thread with a Looper, so this body has to run on such a thread,
        // for example the main thread.
        Toast.makeText(context, context.getString(R.string.chat_summarize_error, objArr), 1).show();
        return Unit.INSTANCE;
    }
}
