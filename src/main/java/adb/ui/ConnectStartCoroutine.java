/*
 * Starts or skips an ADB connection from a coroutine. If already connected, it only sets the
 * status state to "ready". Otherwise it sets "connecting" and hands a ConnectCallback to the
 * supplied connect function, which reports the outcome back into that same status state. invoke
 * creates a fresh copy bound to the caller's continuation and runs the body immediately.
 */
package adb.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ConnectStartCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<Unit>, Object> {
    public final boolean connected;
    public final Context context;
    public final Function1 callback;
    public final MutableState state;
    public final MutableState errorState;
    public final MutableState statusState;

    public ConnectStartCoroutine(boolean connected, Function1 callback, MutableState state, Context context, MutableState errorState, MutableState statusState, Continuation continuation) {
        super(2, continuation);
        this.connected = connected;
        this.callback = callback;
        this.state = state;
        this.context = context;
        this.errorState = errorState;
        this.statusState = statusState;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean connected = this.connected;
        MutableState state = this.state;
        if (connected) {
            state.setValue("ready");
        } else {
            state.setValue("connecting");
            // The callback's status slot receives this.state, the same state just set to
            // "connecting", so its later "ready" or "error" overwrites that value. Mode 0 is
            // passed, though the callback treats every mode alike.
            ConnectCallback connectCallback = new ConnectCallback(this.context, this.errorState, this.state, this.statusState, 0);
            callback.invoke(connectCallback);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        return new ConnectStartCoroutine(connected, callback, state, context, errorState, statusState, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<Unit> continuation) {
        return ((ConnectStartCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
