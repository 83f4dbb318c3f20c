/*
 * Coroutine body that loads the device name by calling ChatScreenKt.loadDeviceName with the
 * captured application and MutableState. invoke creates a fresh instance through create and runs
 * invokeSuspend once without suspending, so the load runs on the launching dispatcher's thread.
 * Any write loadDeviceName makes to the MutableState goes through Compose snapshot state, so
 * composables that read it recompose.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import com.belvidex.phone.app.LabApplication;

import app.host.AppSupport;

public final class LoadStateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final LabApplication $application;
    public final MutableState $deviceName;

    public LoadStateCoroutine(LabApplication labApplication, MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$application = labApplication;
        this.$deviceName = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new LoadStateCoroutine(this.$application, this.$deviceName, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        LoadStateCoroutine coroutine = (LoadStateCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure carried in the resume value is rethrown before loading starts.
        AppSupport.throwIfFailure(result);
        ChatScreenKt.loadDeviceName(this.$application, this.$deviceName);
        return kotlin.Unit.INSTANCE;
    }
}
