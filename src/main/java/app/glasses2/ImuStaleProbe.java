/*
 * Coroutine body that checks how old the newest buffered IMU sample is and, past 15 s, asks the
 * session bridge to start the IMU again, logging the result. The value field keeps the scope
 * passed to create.
 */
package app.glasses2;

import android.util.Log;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ImuStaleProbe extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final CxrLink session;

    public ImuStaleProbe(CxrLink session, Continuation continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ImuStaleProbe imuStaleProbeA = new ImuStaleProbe(this.session, continuation);
        imuStaleProbeA.value = obj;
        return imuStaleProbeA;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ImuStaleProbe) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        long timestamp;
        AppSupport.throwOnFailure(obj);
        final CxrLink qualerixSession = this.session;
        try {
            long joda = System.currentTimeMillis();
            ImuSample imuSampleLatestSample = ImuSampleBuffer.latestSample();
            if (imuSampleLatestSample != null) {
                timestamp = imuSampleLatestSample.timestamp;
            } else {
                // An empty buffer gives timestamp 0, so the age equals the current epoch time,
                // always exceeds the threshold and re-arms the IMU.
                timestamp = 0;
            }
            long joda2 = joda - timestamp;
            // Example: now at 100,000 with the newest sample at 80,000 gives 20,000 > 15,000, so
            // startImu(true) runs; a sample at 90,000 gives 10,000 and nothing happens.
            if (joda2 > 15000) {
                Log.i("CxrLHiQualerixSession", "probe: imu stale " + joda2 + "ms, re-armed -> " + qualerixSession.bridge.startImu(true));
            }
        } catch (Throwable th) {
            // Any error is caught and handed to AppSupport.failure, whose return value is dropped,
            // so the coroutine still completes with Unit.
            AppSupport.failure(th);
        }
        return Unit.INSTANCE;
    }
}
