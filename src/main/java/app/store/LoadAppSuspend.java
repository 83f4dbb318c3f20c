package app.store;

import android.content.Context;

import app.agent.DeviceManager;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Loads through DeviceManager and returns the loaded value, or kotlin.collections.EmptyList.INSTANCE when the result is a
 * kotlin.Result.Failure.
 */
public final class LoadAppSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public Object scope;

    public LoadAppSuspend(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoadAppSuspend loadAppSuspend = new LoadAppSuspend(this.context, continuation);
        // The scope handed to create is stored on the new instance. invokeSuspend reads it but
        // nothing uses it.
        loadAppSuspend.scope = obj;
        return loadAppSuspend;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadAppSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Context context = this.context;
        // Every Throwable from load is caught and wrapped by ResultKt.createFailure rather than thrown out of
        // the coroutine.
        try {
            obj = DeviceManager.instance.load(context);
        } catch (Throwable th) {
            obj = kotlin.ResultKt.createFailure(th);
        }
        kotlin.collections.EmptyList empty = kotlin.collections.EmptyList.INSTANCE;
        // A kotlin.Result.Failure result is replaced by kotlin.collections.EmptyList.INSTANCE. Any other value is returned as it came from
        // load.
        if (obj instanceof kotlin.Result.Failure) {
            return empty;
        }
        return obj;
    }
}
