/*
 * Coroutine context that pairs a wrapped context with a Throwable and answers fold, get, minusKey
 * and plus entirely from the wrapped context. None of these methods reads the cause, so it is
 * reachable only through the field.
 */
package w1;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class AsrBridgeCoordinator implements CoroutineContext {
    public final CoroutineContext context;
    public final Throwable cause;

    public AsrBridgeCoordinator(CoroutineContext coroutineContext, Throwable th) {
        this.context = coroutineContext;
        this.cause = th;
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final Object fold(Object obj, Function2 function2) {
        return this.context.fold(obj, function2);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.context.get(key);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.context.minusKey(key);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        // Like minusKey, plus returns a result built from the wrapped context alone, so the
        // pairing with cause does not survive either call.
        return this.context.plus(coroutineContext);
    }
}
