/*
 * Runs a query on a given AdbClient inside a coroutine: invoke builds a fresh instance bound to
 * the caller's continuation and runs the body at once with Unit. The body has no suspension point,
 * so it finishes within that single call.
 */
package adb.ui;

import app.timer.AdbClient;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Lists the disabled packages; the set becomes the coroutine's result.
 */
public final class ConnectCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<Object>, Object> {
    public final AdbClient client;

    public ConnectCoroutine(AdbClient adbClient, Continuation continuation) {
        super(2, continuation);
        this.client = adbClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Resuming with a failed result rethrows here, before the list is read.
        ResultKt.throwOnFailure(result);
        return client.listDisabled();
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        // Only the client is carried over to the new instance; the value argument is ignored.
        return new ConnectCoroutine(client, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<Object> coroutineScope) {
        return ((ConnectCoroutine) create(scope, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }
}
