package app.store;

import android.content.Context;

import app.host.AppSupport;
import app.mcp.registry.McpRegistry;

/**
 * Coroutine that runs McpRegistry.syncAll once with the captured context.
 */
public final class InitCoroutine extends c1.i_2 implements j1.e_2 {
    public final Context $context;

    public InitCoroutine(Context context, a1.d_2 continuation) {
        super(2, continuation);
        this.$context = context;
    }

    @Override
    public final a1.d_2 create(Object value, a1.d_2 continuation) {
        return new InitCoroutine(this.$context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        InitCoroutine coroutine = (InitCoroutine) create((s1.x_2) scope, (a1.d_2) continuation);
        V0.n_2 unit = V0.n_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result rethrows before syncing starts.
        AppSupport.throwIfFailure(result);
        // No suspension point, so this step returns only after syncAll returns.
        McpRegistry.syncAll(this.$context);
        return V0.n_2.a;
    }
}
