package app.compose;

import android.content.Context;

import app.agent.ToolDispatcher;
import app.timer.AdbClient;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Deletes every seg*.mp4 under /sdcard/acme_demo. Returns null without running anything when
 * appContext is unset or no client is obtained.
 */
public final class RemoveSegmentsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public RemoveSegmentsTask(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Always uses arity 2, whatever the constructor was given.
        return new RemoveSegmentsTask(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RemoveSegmentsTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // The client is looked up inside the lock, so the lookup and the rm run as one step
        // relative to other lock holders.
        synchronized (ToolDispatcher.lock) {
            DemoRecordManager demoRecordManager = DemoRecordManager.INSTANCE;
            Context appContext = DemoRecordManager.appContext;
            AdbClient a = appContext != null ? ToolDispatcher.getClient(appContext) : null;
            if (a != null) {
                return a.runCommand("rm -f /sdcard/acme_demo/seg*.mp4", 8000, true);
            }
            return null;
        }
    }
}
