/*
 * Coroutine that builds an error message from a throwable and stores it in a Compose state. The
 * text is the localized error prefix, a colon and a space, then the throwable's message. invoke
 * creates a fresh instance for the caller's continuation and runs it at once.
 */
package adb.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ErrorTextSetter extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Context context;
    public final Throwable error;

    public final MutableState state;

    public ErrorTextSetter(Context context, Throwable error, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.error = error;
        this.state = state;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A throwable without a message gives the text "null" after the colon, so the result reads
        // as the prefix followed by ": null".
        String errorText = context.getString(R.string.adb_error_prefix) + ": " + error.getMessage();
        state.setValue(errorText);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        return new ErrorTextSetter(context, error, state, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((ErrorTextSetter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
