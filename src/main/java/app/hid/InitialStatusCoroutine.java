/*
 * Coroutine body that resets the gamepad screen's messages: it writes the localized initial status
 * into one Compose state and empties another. create builds a new instance bound to the given
 * continuation, and invoke runs it at once. Each launch therefore starts from the captured context
 * and states.
 */
package app.hid;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

// Coroutine - sets the initial status and clears the error text
public final class InitialStatusCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    public final MutableState statusText;
    public final MutableState errorText;

    public InitialStatusCoroutine(kotlin.coroutines.Continuation continuation, Context context, MutableState statusText, MutableState errorText) {
        super(2, continuation);
        this.context = context;
        this.statusText = statusText;
        this.errorText = errorText;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new InitialStatusCoroutine(continuation, this.context, this.statusText, this.errorText);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InitialStatusCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume result; otherwise the body finishes in one step without
        // suspending.
        kotlin.ResultKt.throwOnFailure(obj);
        String string = context.getString(R.string.gamepad_initial_status);
        List list = GamepadUi.buttonLayoutFull;
        statusText.setValue(string);
        errorText.setValue("");
        return kotlin.Unit.INSTANCE;
    }
}
