/*
 * Coroutine body that runs McpRegistry.syncAll with a stored Context and finishes with Unit; it
 * takes no input from the scope it runs in.
 */
package app.store;

import android.content.Context;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import app.mcp.registry.McpRegistry;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class CacheClearSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context appContext;

    public CacheClearSuspend(Context context, Continuation continuation) {
        super(2, continuation);
        this.appContext = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh instance bound to the new continuation, carrying over only the
        // Context.
        return new CacheClearSuspend(this.appContext, continuation);
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((CacheClearSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resume value goes through AppSupport.throwIfFailure before the sync starts.
        AppSupport.throwIfFailure(obj);
        McpRegistry mcpRegistry = McpRegistry.INSTANCE;
        McpRegistry.syncAll(this.appContext);
        return Unit.INSTANCE;
    }
}
