/*
 * Coroutine body that clears the GlassHudToolProvider cache for the captured Context. create makes
 * a fresh copy bound to a new continuation, and invoke runs that copy straight away.
 */
package app.store;

import android.content.Context;

import app.actions.GlassHudToolProvider;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearCacheSuspendAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public ClearCacheSuspendAction(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearCacheSuspendAction(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a new instance through create rather than reusing this one. It runs that
        // instance's body directly and returns Unit without suspending.
        ClearCacheSuspendAction action = (ClearCacheSuspendAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // throwOnFailure rethrows if the coroutine was resumed with a failure, so clearCache is
        // never reached after an error.
        kotlin.ResultKt.throwOnFailure(obj);
        GlassHudToolProvider glassHudToolProvider = GlassHudToolProvider.INSTANCE;
        GlassHudToolProvider.clearCache(this.context);
        return Unit.INSTANCE;
    }
}
