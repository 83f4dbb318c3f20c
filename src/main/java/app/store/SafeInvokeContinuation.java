/*
 * Coroutine body that builds the agent timeline through AgentSession.buildTimeline and never lets
 * a build error escape. create makes a fresh instance with arity 2 that stores the scope, and
 * invoke runs it with Unit. The result is either the built value or an empty list.
 */
package app.store;

import app.agent.AgentSession;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.Result;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class SafeInvokeContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public SafeInvokeContinuation(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Arity is fixed at 2, whatever value built this instance.
        SafeInvokeContinuation safeInvokeContinuation = new SafeInvokeContinuation(2, continuation);
        safeInvokeContinuation.scope = obj;
        return safeInvokeContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SafeInvokeContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        AppSupport.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            // Any Throwable is caught here, not only Exception, so any error thrown by the build
            // also ends in the empty-list result.
            result = AgentSession.buildTimeline();
        } catch (Throwable th) {
            result = AppSupport.failure(th);
        }
        EmptyList emptyList = EmptyList.INSTANCE;
        // A failed build yields an empty list instead of the failure.
        return result instanceof Result.Failure ? emptyList : result;
    }
}
