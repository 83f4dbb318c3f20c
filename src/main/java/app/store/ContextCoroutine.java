/*
 * Lists documents by calling AgentToolkit.SHARED.listDocs with the captured Context, inside a
 * coroutine body. A throw from listDocs is caught and turned into a failure value. Any
 * Result.Failure value is then replaced by an empty list, so callers always get a list-like result
 * instead of an exception.
 */
package app.store;

import android.content.Context;

import app.agent.AgentToolkit;
import app.host.AppSupport;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ContextCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object resource;
    public final Context context;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ContextCoroutine contextCoroutine = new ContextCoroutine(this.context, continuation);
        // The scope passed to create is stored in resource so the body can read it.
        contextCoroutine.resource = obj;
        return contextCoroutine;
    }

    public ContextCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContextCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.resource;
        Context context = this.context;
        Object obj2;
        try {
            // Catching Throwable rather than Exception means errors thrown by listDocs are also
            // turned into a failure value.
            obj2 = AgentToolkit.SHARED.listDocs(context);
        } catch (Throwable th) {
            obj2 = AppSupport.failure(th);
        }
        // Example: if listDocs throws, obj2 becomes a failure value, and the caller receives
        // EmptyList.INSTANCE. A normal result is returned unchanged.
        return obj2 instanceof Result.Failure ? EmptyList.INSTANCE : obj2;
    }
}
