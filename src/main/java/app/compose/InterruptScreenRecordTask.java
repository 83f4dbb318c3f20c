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
 * Sends SIGINT to every screenrecord process under the dispatcher lock, with an 8000 ms timeout.
 */
public final class InterruptScreenRecordTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdbClient adbClient;

    public InterruptScreenRecordTask(AdbClient adbClient, Continuation continuation) {
        super(2, continuation);
        this.adbClient = adbClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InterruptScreenRecordTask(this.adbClient, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InterruptScreenRecordTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Set entries = ToolDispatcher.entries;
        AdbClient adbClient = this.adbClient;
        synchronized (ToolDispatcher.lock) {
            // Unlike SIGKILL, SIGINT can be handled, so the recorder gets a chance to finish its
            // file. Discarding stderr means no error text when none is running.
            return adbClient.runCommand("kill -INT $(pidof screenrecord) 2>/dev/null", 8000, true);
        }
    }
}
