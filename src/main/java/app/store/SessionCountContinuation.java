/*
 * Counts the kinds of events in the active agent session's history and returns them as
 * EventCounts. It returns null when no session is active or when counting throws. create stores
 * the scope in a fresh instance, invoke runs it with Unit, and the body walks a snapshot of
 * entries without suspending.
 */
package app.store;

import agent.timeline.CompactionSummary;
import agent.timeline.ContextInject;
import agent.timeline.EventCounts;
import agent.timeline.HistoryEvent;
import agent.timeline.HistoryStore;
import agent.timeline.SessionEntry;
import agent.timeline.ToolCall;
import agent.timeline.TurnStart;
import android.content.Context;
import app.agent.AgentSession;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.coroutines.Continuation;
import kotlin.Result;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import java.util.Iterator;

public final class SessionCountContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public SessionCountContinuation(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SessionCountContinuation sessionCountContinuation = new SessionCountContinuation(2, continuation);
        sessionCountContinuation.scope = obj;
        return sessionCountContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SessionCountContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        AppSupport.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            Context context = AgentSession.appContext;
            // A null active session gives a null result, the same value a failure gives, so
            // callers cannot tell the two apart.
            HistoryStore historyStoreActiveSession = AgentSession.activeSession();
            if (historyStoreActiveSession != null) {
                Iterator iterator = historyStoreActiveSession.snapshotEntries().iterator();
                // Counts per event kind: turn starts, tool calls, context injects, compaction summaries.
                int[] iArr = new int[4];
                while (iterator.hasNext()) {
                    HistoryEvent historyEvent = ((SessionEntry) iterator.next()).getEvent();
                    // Each entry adds to at most one counter, and events of any other kind are
                    // skipped without error. For example, TurnStart, ToolCall, ToolCall and one
                    // other event give EventCounts(1, 2, 0, 0).
                    if (historyEvent instanceof TurnStart) {
                        iArr[0] = iArr[0] + 1;
                    } else if (historyEvent instanceof ToolCall) {
                        iArr[1] = iArr[1] + 1;
                    } else if (historyEvent instanceof ContextInject) {
                        iArr[2] = iArr[2] + 1;
                    } else if (historyEvent instanceof CompactionSummary) {
                        iArr[3] = iArr[3] + 1;
                    }
                }
                // An active session with no entries still yields EventCounts(0, 0, 0, 0), not
                // null.
                result = new EventCounts(iArr[0], iArr[1], iArr[2], iArr[3]);
            } else {
                result = null;
            }
        } catch (Throwable th) {
            result = AppSupport.failure(th);
        }
        // Any Throwable caught above becomes null rather than propagating out of the coroutine.
        return !(result instanceof Result.Failure) ? result : null;
    }
}
