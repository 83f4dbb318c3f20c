package app.store;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.host.AppSupport;
import app.mcp.registry.McpRegistry;
import app.mcp.registry.McpServerConfig;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that syncs one MCP server config with the registry. It takes two arguments: scope
 * and continuation.
 */
public final class InitSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final McpServerConfig store;

    public InitSuspendLambda(Context context, McpServerConfig mcpServerConfig, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.store = mcpServerConfig;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is not kept; only the context and config carry over.
        return new InitSuspendLambda(this.context, this.store, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once on a fresh copy. There is no suspension point, so syncServer
        // finishes before invoke returns.
        InitSuspendLambda initSuspendLambda = (InitSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        initSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resume value goes to AppSupport.throwIfFailure before any sync work starts.
        AppSupport.throwIfFailure(obj);
        McpRegistry mcpRegistry = McpRegistry.INSTANCE;
        McpRegistry.syncServer(this.context, this.store);
        return Unit.INSTANCE;
    }
}
