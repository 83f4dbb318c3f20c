/*
 * Ends a send. The coroutine body first sets the sending state to false, then shows a short Toast
 * with the captured text. Each start makes a fresh copy through create, holding the same context,
 * text and state.
 */
package app.store;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ToastAndResetCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String content;
    public final MutableState sendingState;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.content;
        String str2 = str;
        MutableState mutableState = this.sendingState;
        // The obj argument, the scope, is not stored; the body does not need it.
        return new ToastAndResetCoroutine(this.context, str2, mutableState, continuation);
    }

    public ToastAndResetCoroutine(Context context, String str, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.content = str;
        this.sendingState = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ToastAndResetCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        // The flag is cleared before the Toast is built, so it is already false even if showing
        // the Toast throws.
        this.sendingState.setValue(Boolean.FALSE);
        // 0 is Toast.LENGTH_SHORT. Toast needs a thread with a Looper, so the launching scope must
        // run this body on one, such as the main thread.
        Toast.makeText(this.context, this.content, 0).show();
        return Unit.INSTANCE;
    }
}
