/*
 * Provides one shared continuation with an empty coroutine context whose resumeWith ignores both
 * success values and failures, so resuming it has no effect and rethrows nothing.
 */
package w1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class AgentTaskState implements Continuation {
    public static final AgentTaskState INSTANCE = new AgentTaskState();

    @Override // kotlin.coroutines.Continuation
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override // kotlin.coroutines.Continuation
    public final void resumeWith(Object obj) {
    }
}
