/*
 * Coroutine body that runs McpRegistry.syncAll with a captured Context. invoke creates a fresh
 * instance and runs invokeSuspend once. The body does not suspend, so the sync runs on the thread
 * of the dispatcher that launched it. A failure carried in the resume value is rethrown before the
 * sync, and exceptions from syncAll propagate to that scope.
 */
package app.store;

import android.content.Context;

import app.host.AppSupport;
import app.mcp.registry.McpRegistry;

public final class InitCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Passed to syncAll as is and copied into each instance by create.
     */
    public final Context $context;

    public InitCoroutine(Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new InitCoroutine(this.$context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        InitCoroutine coroutine = (InitCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        McpRegistry.syncAll(this.$context);
        return kotlin.Unit.INSTANCE;
    }
}
