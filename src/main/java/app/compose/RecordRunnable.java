package app.compose;

import android.content.Intent;
import android.util.Log;

import com.belvidex.phone.demo.PhoneScreenRecordService;

import java.util.concurrent.CountDownLatch;

import kotlin.Result;

/**
 * Records on a worker thread and publishes the output path to the waiting caller, or null if
 * recording failed. Then stops the service.
 */
public final class RecordRunnable implements Runnable {
    public final PhoneScreenRecordService service;
    public final int resultCode;
    public final Intent resultData;
    public final long durationMs;

    public RecordRunnable(PhoneScreenRecordService service, int resultCode, Intent resultData, long durationMs) {
        this.service = service;
        this.resultCode = resultCode;
        this.resultData = resultData;
        this.durationMs = durationMs;
    }

    @Override
    public final void run() {
        Object outcome;
        try {
            outcome = service.recordBlocking(resultCode, resultData, durationMs);
        } catch (Throwable e) {
            outcome = kotlin.ResultKt.createFailure(e);
        }
        Throwable error = (outcome instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) outcome).exception : null);
        if (error != null) {
            Log.e("PhoneScreenRecord", "record failed: " + error.getMessage(), error);
        }
        // A failed outcome becomes null, so lastResult is null whenever recording threw.
        String path = (String) (outcome instanceof Result.Failure ? null : outcome);
        // publish the result and wake up the waiting caller
        synchronized (PhoneScreenRecordService.lock) {
            PhoneScreenRecordService.lastResult = path;
            CountDownLatch latch = PhoneScreenRecordService.latch;
            // Without a latch no caller is waiting, but the result is still stored.
            if (latch != null) {
                latch.countDown();
            }
        }
        // Errors from stopForeground are swallowed so that stopSelf still runs.
        try {
            service.stopForeground(1);
        } catch (Throwable e1) {
            kotlin.ResultKt.createFailure(e1);
        }
        service.stopSelf();
    }
}
