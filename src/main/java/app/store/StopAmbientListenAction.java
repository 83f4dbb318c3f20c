/*
 * Click handler that toggles continuous ambient listening on the CxrLink held by the application.
 * It first fetches the CxrLink, turning any exception into null. When listening is true, it stops
 * the link's AmbientListener in place; otherwise it launches a StartContinuousListenContinuation
 * with that client on the IO dispatcher.
 */
package app.store;

import android.util.Log;

import androidx.compose.foundation.layout.ColumnScope;

import com.belvidex.phone.app.LabApplication;

import app.glasses2.AmbientListener;
import app.glasses2.CxrLink;
import app.glasses2.TriggerMode;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class StopAmbientListenAction implements Function0 {
    public final ColumnScope columnScope;
    public final boolean listening;
    public final CoroutineScope scope;
    public final LabApplication app;

    public StopAmbientListenAction(ColumnScope columnScope, boolean listening, CoroutineScope scope, LabApplication app) {
        this.columnScope = columnScope;
        this.listening = listening;
        this.scope = scope;
        this.app = app;
    }

    @Override
    public final Object invoke() {
        boolean listening = this.listening;
        CoroutineScope coroutineScope = this.scope;
        LabApplication labApplication = this.app;
        Object cxrResult;
        // A failure in getCxrL is wrapped as a Result failure and mapped to null below, so a
        // throwing getter never propagates out of the click.
        try {
            cxrResult = labApplication.getCxrL();
        } catch (Throwable th) {
            cxrResult = kotlin.ResultKt.createFailure(th);
        }
        CxrLink cxrClient = (CxrLink) (cxrResult instanceof Result.Failure ? null : cxrResult);
        if (listening) {
            if (cxrClient != null) {
                AmbientListener listener = cxrClient.ambient;
                if (listener != null) {
                    // Only stop when idle or already in continuous mode
                    if (listener.busy && listener.mode != TriggerMode.CONTINUOUS) {
                        Log.w("AmbientListen", "stopContinuous(chat header): busy in " + listener.mode + ", ignore");
                    } else {
                        // Teardown order: bump the generation, cancel and drop the capture job,
                        // cancel and drop the processing job, clear continuous, then call
                        // stopListening.
                        synchronized (listener.lock) {
                            listener.generation++;
                        }
                        Job captureJob = listener.captureJob;
                        if (captureJob != null) {
                            captureJob.cancel(null);
                        }
                        listener.captureJob = null;
                        Job processJob = listener.processJob;
                        if (processJob != null) {
                            processJob.cancel(null);
                        }
                        listener.processJob = null;
                        listener.continuous = false;
                        listener.stopListening("chat header");
                    }
                }
            }
        } else {
            kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
            // The launch happens even when cxrClient is null, so the started coroutine may receive
            // a null client.
            kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new StartContinuousListenContinuation(cxrClient, null));
        }
        return Unit.INSTANCE;
    }
}
