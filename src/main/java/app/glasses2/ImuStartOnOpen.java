/*
 * Coroutine body launched after a successful app open. It calls startImu(true) on the session
 * bridge only when MotionRuleRegistry reports armed rules, and it logs either the skip or the
 * startImu result.
 */
package app.glasses2;

import android.util.Log;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ImuStartOnOpen extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CxrLink session;

    public ImuStartOnOpen(CxrLink session, Continuation continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImuStartOnOpen(this.session, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Binds a new instance to the continuation and runs its body at once.
        return ((ImuStartOnOpen) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwOnFailure(obj);
        // An empty armed set skips startImu entirely, so no IMU stream is requested.
        if (MotionRuleRegistry.INSTANCE.armedRules().isEmpty()) {
            Log.i("CxrLHiQualerixSession", "imu_start skipped on session open: no motion rules armed");
        } else {
            Log.i("CxrLHiQualerixSession", "imu_start on session open (rules armed) -> " + this.session.bridge.startImu(true));
        }
        return Unit.INSTANCE;
    }
}
