/*
 * Probes model capabilities for one AiConfig. The coroutine body calls
 * ModelRegistry.INSTANCE.probeCapabilities with the captured Context and config. Any Throwable is
 * caught and turned into a failure value, and a Result.Failure result is returned as null. A
 * caller that gets null cannot tell why the probe failed.
 */
package app.store;

import android.content.Context;

import app.chat.AiConfig;
import app.host.AppSupport;
import app.model.ModelRegistry;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ServiceInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object resource;
    public final Context context;
    public final AiConfig config;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ServiceInitCoroutine serviceInitCoroutine = new ServiceInitCoroutine(this.context, this.config, continuation);
        // The scope from create goes into resource; context and config come from this instance, so
        // each start probes the same config.
        serviceInitCoroutine.resource = obj;
        return serviceInitCoroutine;
    }

    public ServiceInitCoroutine(Context context, AiConfig aiConfig, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.config = aiConfig;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ServiceInitCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.resource;
        Context context = this.context;
        AiConfig aiConfig = this.config;
        Object obj2;
        try {
            // The probe runs directly in this body, on whatever dispatcher the launching scope
            // uses.
            obj2 = ModelRegistry.INSTANCE.probeCapabilities(context, aiConfig);
        } catch (Throwable th) {
            // Both exceptions and errors from the probe end up here, because Throwable is caught.
            obj2 = AppSupport.failure(th);
        }
        // Example: a probe that throws gives null. Any other result, including a null returned by
        // the probe itself, is passed back unchanged.
        return obj2 instanceof Result.Failure ? null : obj2;
    }
}
