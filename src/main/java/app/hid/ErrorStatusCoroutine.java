/*
 * Coroutine body that writes a localized error message into a Compose status state. create copies
 * the captured context, exception and state into a new instance bound to the given continuation,
 * and invoke runs that copy's invokeSuspend at once.
 */
package app.hid;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

// Coroutine - sets error status
public final class ErrorStatusCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    public final Exception error;
    public final MutableState statusText;

    public ErrorStatusCoroutine(Context context, Exception error, MutableState statusText, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.error = error;
        this.statusText = statusText;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ErrorStatusCoroutine(this.context, this.error, this.statusText, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ErrorStatusCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed result holds a failure; otherwise the body runs to the end
        // without suspending.
        kotlin.ResultKt.throwOnFailure(obj);
        // A null exception message is replaced by the literal "unknown", so the format always gets
        // exactly one argument.
        String string = context.getString(R.string.gamepad_error_generic, new Object[]{error.getMessage() != null ? error.getMessage() : "unknown"});
        List list = GamepadUi.buttonLayoutFull;
        statusText.setValue(string);
        return kotlin.Unit.INSTANCE;
    }
}
