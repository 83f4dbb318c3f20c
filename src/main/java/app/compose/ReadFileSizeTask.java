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
 * Reads the size of path on the device through the adb client, under the dispatcher lock.
 */
public final class ReadFileSizeTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdbClient adbClient;
    public final String path;

    public ReadFileSizeTask(AdbClient adbClient, String str, Continuation continuation) {
        super(2, continuation);
        this.adbClient = adbClient;
        this.path = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReadFileSizeTask(this.adbClient, this.path, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadFileSizeTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Set entries = ToolDispatcher.entries;
        AdbClient adbClient = this.adbClient;
        String str = path;
        synchronized (ToolDispatcher.lock) {
            // The size is boxed as a Long because the coroutine result type is Object.
            return kotlin.coroutines.jvm.internal.Boxing.boxLong(adbClient.getFileSize(str));
        }
    }
}
