package app.compose;

import java.util.Set;

import app.agent.ToolDispatcher;
import app.timer.AdbClient;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartScreenRecordTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdbClient adbClient;
    public final String outputPath;
    public final int segment;

    public StartScreenRecordTask(AdbClient adbClient, String str, int i, Continuation continuation) {
        super(2, continuation);
        this.adbClient = adbClient;
        this.outputPath = str;
        this.segment = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartScreenRecordTask(this.adbClient, this.outputPath, this.segment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartScreenRecordTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Set entries = ToolDispatcher.entries;
        AdbClient adbClient = this.adbClient;
        String str = outputPath;
        int i = segment;
        synchronized (ToolDispatcher.lock) {
            // nohup and setsid detach screenrecord so it outlives this shell, and & returns at
            // once. echo confirms the launch, and sleep 1 gives the recorder a second to start.
            // Each segment is capped at 180 s and 4000000 bit/s.
            return adbClient.runShell(5000, "nohup setsid screenrecord --time-limit 180 --bit-rate 4000000 " + str + " </dev/null >/dev/null 2>/sdcard/acme_demo/seg" + i + ".err & echo started; sleep 1");
        }
    }
}
