/*
 * Decides from a flag and an optional AdbClient whether a client can be published straight away.
 * With the flag set and a client present, the loading state becomes false and the client is stored
 * in the result state. Otherwise loading becomes true and, if an onChange function was given, it
 * receives a ComposeStateCallback built from the result and loading states. invoke creates a fresh
 * copy for the caller's continuation and runs it immediately.
 */
package adb.ui;

import androidx.compose.runtime.MutableState;

import app.glasses2.ComposeStateCallback;
import app.timer.AdbClient;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ToggleStateCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<Unit>, Object> {
    public final boolean enabled;
    public final AdbClient client;
    public final Function1<? super ComposeStateCallback, Unit> onChange;
    public final MutableState loadingState;
    public final MutableState resultState;

    public ToggleStateCoroutine(boolean enabled, AdbClient adbClient, Function1<? super ComposeStateCallback, Unit> onChange, MutableState loadingState, MutableState resultState, Continuation continuation) {
        super(2, continuation);
        this.enabled = enabled;
        this.client = adbClient;
        this.onChange = onChange;
        this.loadingState = loadingState;
        this.resultState = resultState;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean enabled = this.enabled;
        MutableState resultState = this.resultState;
        MutableState loadingState = this.loadingState;
        AdbClient client;
        // Both conditions are needed: enabled with a null client, or a client with enabled false,
        // both take the loading branch.
        if (enabled && (client = this.client) != null) {
            int buttonState = KeyButtonUi.buttonState;
            loadingState.setValue(false);
            resultState.setValue(client);
        } else {
            int buttonState = KeyButtonUi.buttonState;
            loadingState.setValue(true);
            Function1<? super ComposeStateCallback, Unit> onChangeCallback = this.onChange;
            // Without an onChange function, the loading state stays true and nothing else happens
            // here.
            if (onChangeCallback != null) {
                onChangeCallback.invoke(new ComposeStateCallback(resultState, loadingState, 9));
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        return new ToggleStateCoroutine(enabled, client, onChange, loadingState, resultState, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<Unit> continuation) {
        return ((ToggleStateCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
