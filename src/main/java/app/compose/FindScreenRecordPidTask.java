package app.compose;

import java.util.Set;

import app.agent.ToolDispatcher;
import app.timer.AdbClient;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Lists screenrecord process ids. pidof prints nothing when no screenrecord process is running.
 */
public final class FindScreenRecordPidTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdbClient adbClient;

    public FindScreenRecordPidTask(AdbClient adbClient, Continuation continuation) {
        super(2, continuation);
        this.adbClient = adbClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FindScreenRecordPidTask(this.adbClient, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FindScreenRecordPidTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Set entries = ToolDispatcher.entries;
        AdbClient adbClient = this.adbClient;
        // Holding the dispatcher lock keeps this command from running alongside any other task
        // that synchronizes on it. The 5000 ms timeout bounds how long the lock is held.
        synchronized (ToolDispatcher.lock) {
            return adbClient.runCommand("pidof screenrecord", 5000, true);
        }
    }
}
