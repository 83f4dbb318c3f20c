package app.store;

import androidx.compose.runtime.MutableState;

import com.belvidex.phone.app.LabApplication;

import app.host.AppSupport;

/**
 * Coroutine that loads the device name into the given state once.
 */
public final class LoadStateCoroutine extends c1.i_2 implements j1.e_2 {
    public final LabApplication $application;
    public final MutableState $deviceName;

    public LoadStateCoroutine(LabApplication labApplication, MutableState mutableState, a1.d_2 continuation) {
        super(2, continuation);
        this.$application = labApplication;
        this.$deviceName = mutableState;
    }

    @Override
    public final a1.d_2 create(Object value, a1.d_2 continuation) {
        return new LoadStateCoroutine(this.$application, this.$deviceName, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call builds a fresh instance, and the body's result is dropped.
        LoadStateCoroutine coroutine = (LoadStateCoroutine) create((s1.x_2) scope, (a1.d_2) continuation);
        V0.n_2 unit = V0.n_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result rethrows before the name is loaded.
        AppSupport.throwIfFailure(result);
        // Runs without suspending inside this single step.
        ChatScreenKt.loadDeviceName(this.$application, this.$deviceName);
        return V0.n_2.a;
    }
}
