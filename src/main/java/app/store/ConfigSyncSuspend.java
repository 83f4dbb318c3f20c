/*
 * Coroutine body that calls McpRegistry.syncServer with the stored Context and McpServerConfig,
 * then returns Unit.
 */
package app.store;

import android.content.Context;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import app.mcp.registry.McpRegistry;
import app.mcp.registry.McpServerConfig;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class ConfigSyncSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context appContext;
    public final McpServerConfig config;

    public ConfigSyncSuspend(Context context, McpServerConfig mcpServerConfig, Continuation continuation) {
        super(2, continuation);
        this.appContext = context;
        this.config = mcpServerConfig;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A new instance is made for every start, sharing the same Context and config object with
        // this one.
        return new ConfigSyncSuspend(this.appContext, this.config, continuation);
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Builds that fresh instance and runs it at once with Unit as the resume value.
        return ((ConfigSyncSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resume value is checked by AppSupport.throwIfFailure before syncServer runs.
        AppSupport.throwIfFailure(obj);
        McpRegistry mcpRegistry = McpRegistry.INSTANCE;
        McpRegistry.syncServer(this.appContext, this.config);
        return Unit.INSTANCE;
    }
}
