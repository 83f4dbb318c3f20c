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
 * Same command, timeout and locking as FindScreenRecordPidTask: lists screenrecord process ids and
 * returns the runCommand result unchanged.
 */
public final class ScreenRecordPidTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdbClient adbClient;

    public ScreenRecordPidTask(AdbClient adbClient, Continuation continuation) {
        super(2, continuation);
        this.adbClient = adbClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScreenRecordPidTask(this.adbClient, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ScreenRecordPidTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Set entries = ToolDispatcher.entries;
        AdbClient adbClient = this.adbClient;
        synchronized (ToolDispatcher.lock) {
            return adbClient.runCommand("pidof screenrecord", 5000, true);
        }
    }
}
