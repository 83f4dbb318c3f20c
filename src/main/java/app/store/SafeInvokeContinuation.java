package app.store;

import app.agent.AgentSession;
import app.coroutine.internal.LambdaImpl;
import app.host.AppSupport;
import collections.EmptyList;
import continuation.Continuation;
import core.Failure;
import core.Unit;
import coroutines.CoroutineScope;
import functions.Function2;

/**
 * Suspend lambda taking a scope and a continuation. Each create call returns a fresh instance
 * holding that scope, so one invocation never shares state with another.
 */
public final class SafeInvokeContinuation extends LambdaImpl implements Function2 {
    public Object scope;

    public SafeInvokeContinuation(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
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
        // A failure passed in as the resume value is rethrown before the timeline is built.
        AppSupport.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // Any Throwable is captured here, not just exceptions.
        try {
            result = AgentSession.buildTimeline();
        } catch (Throwable th) {
            result = AppSupport.failure(th);
        }
        EmptyList emptyList = EmptyList.INSTANCE;
        // A failed build yields an empty list instead of the failure.
        return result instanceof Failure ? emptyList : result;
    }
}
