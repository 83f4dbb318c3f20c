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
 * Returns the stderr text that StartScreenRecordTask saved for this segment in seg<N>.err.
 */
public final class ReadSegmentErrorTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdbClient adbClient;
    public final int segment;

    public ReadSegmentErrorTask(AdbClient adbClient, int i, Continuation continuation) {
        super(2, continuation);
        this.adbClient = adbClient;
        this.segment = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReadSegmentErrorTask(this.adbClient, this.segment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadSegmentErrorTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Set entries = ToolDispatcher.entries;
        AdbClient adbClient = this.adbClient;
        int i = segment;
        synchronized (ToolDispatcher.lock) {
            // A missing file prints nothing because cat's errors are discarded. The segment is an
            // int, so only digits and a minus sign enter the command.
            return adbClient.runShell(5000, "cat /sdcard/acme_demo/seg" + i + ".err 2>/dev/null");
        }
    }
}
