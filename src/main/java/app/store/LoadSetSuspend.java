/*
 * Coroutine body that returns the result of InstalledAgents.listInstalled for the stored context.
 */
package app.store;

import android.content.Context;

import agent.InstalledAgents;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import java.util.Set;
import app.host.AppSupport;
import kotlin.Unit;

public final class LoadSetSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public LoadSetSuspend(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each launch gets a new instance with the same context. The scope value is not stored.
        return new LoadSetSuspend(this.context, completion);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return ((LoadSetSuspend) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppSupport.throwIfFailure($result);
        Set entries = InstalledAgents.ENTRIES;
        return InstalledAgents.listInstalled(this.context);
    }
}
