package app.store;

import android.content.Context;

import app.agent.DeviceManager;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Loads through DeviceManager and returns the loaded value, or W0.E_2.a when the result is a
 * V0.g_2.
 */
public final class LoadAppSuspend extends SuspendLambda implements Function2 {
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
        J1.d_2.U(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Context context = this.context;
        // Every Throwable from load is caught and wrapped by J1.d_2.r rather than thrown out of
        // the coroutine.
        try {
            obj = DeviceManager.instance.load(context);
        } catch (Throwable th) {
            obj = J1.d_2.r(th);
        }
        W0.E_2 empty = W0.E_2.a;
        // A V0.g_2 result is replaced by W0.E_2.a. Any other value is returned as it came from
        // load.
        if (obj instanceof V0.g_2) {
            return empty;
        }
        return obj;
    }
}
