/*
 * Runs a package listing inside a coroutine. invoke creates a fresh instance for the caller's
 * continuation and runs the body at once with Unit, and the body returns the client's list
 * directly.
 */
package adb.ui;

import androidx.compose.runtime.MutableState;

import app.timer.AdbClient;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Lists the packages, system ones too when the toggle in checkedState is on, and returns the list.
 */
public final class StateCheckCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<Object>, Object> {
    public final AdbClient client;
    public final MutableState checkedState;

    public StateCheckCoroutine(AdbClient adbClient, MutableState checkedState, Continuation continuation) {
        super(2, continuation);
        this.client = adbClient;
        this.checkedState = checkedState;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The toggle is read when the body runs, not when the coroutine was built, so any change
        // to checkedState before launch is what counts.
        return client.listPackages(AppManagerDialogContent.readToggle(checkedState));
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        // The state object itself is shared, not its current value, for the same reason.
        return new StateCheckCoroutine(client, checkedState, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<Object> continuation) {
        return ((StateCheckCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
