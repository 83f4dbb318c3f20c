/*
 * Completion callback for the vision send step of the photo quiz flow, which decides whether to
 * fall back to OCR. On success it clears the in-flight flag and logs timings. On failure it stops
 * quietly if a reply was already delivered, and stops with a toast if a newer request has replaced
 * this one. Only when this request is still the current generation does it post a status update
 * and start a daemon thread that runs OCR on the same image with the same callbacks.
 */
package app.glasses2;

import android.util.Log;

import app.chat.RelayTask;
import app.chat.ToastResourceRunnable;

import app.logging.LogUtils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class VisionFallbackCallback implements Function2 {
    public final PhotoQuizController controller;
    public final long startedAt;
    public final long flowStartedAt;
    /**
     * One-element array whose element 0 is the generation of the request this callback belongs to,
     * compared against the controller's currentGeneration.
     */
    public final long[] generation;
    public final Function1 onToast;
    public final Function1 onStatus;
    public final byte[] imageBytes;
    public final Function1 onOcrText;
    public final Function1 onResult;

    public VisionFallbackCallback(PhotoQuizController photoQuizController, long startedAt, long flowStartedAt, long[] jArr, Function1 function1, Function1 function12, byte[] bArr, Function1 function13, Function1 function14) {
        this.controller = photoQuizController;
        this.startedAt = startedAt;
        this.flowStartedAt = flowStartedAt;
        this.generation = jArr;
        this.onToast = function1;
        this.onStatus = function12;
        this.imageBytes = bArr;
        this.onOcrText = function13;
        this.onResult = function14;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PhotoQuizController photoQuizController = this.controller;
        long startedAt = this.startedAt;
        long flowStartedAt = this.flowStartedAt;
        long[] jArr = this.generation;
        Function1 function1 = this.onToast;
        Function1 function12 = this.onStatus;
        byte[] bArr = this.imageBytes;
        Function1 function13 = this.onOcrText;
        Function1 function14 = this.onResult;
        boolean zBooleanValue = ((Boolean) obj).booleanValue();
        String str = (String) obj2;
        // On the fallback branch in-flight is left set, because the OCR thread carries the request
        // on.
        if (zBooleanValue) {
            photoQuizController.inFlight.set(false);
            Log.i("PhotoQuizFlow", "photoAsk: vision send done after " + (System.currentTimeMillis() - startedAt) + "ms (total " + (System.currentTimeMillis() - flowStartedAt) + "ms)");
        } else if (photoQuizController.replyDelivered) {
            Log.i("PhotoQuizFlow", "photoAsk: vision failed after reply delivered, skip OCR fallback");
            photoQuizController.inFlight.set(false);
        } else {
            long jLongValue = ((Number) photoQuizController.currentGeneration.invoke()).longValue();
            long requestGeneration = jArr[0];
            // Example: if this request had generation 3 and the controller now reports 4, the
            // result is stale, so OCR is skipped and a toast is posted.
            if (jLongValue != requestGeneration) {
                Log.i("PhotoQuizFlow", "photoAsk: vision superseded by newer request (gen=" + requestGeneration + "), skip OCR fallback");
                photoQuizController.inFlight.set(false);
                photoQuizController.mainHandler.post(new ToastResourceRunnable(function1, 8));
            } else {
                // Still the newest request: retry the image through OCR on a background thread.
                LogUtils.logJoined("photoAsk: vision failed (", str, "), falling back to OCR", "PhotoQuizFlow");
                photoQuizController.mainHandler.post(new ForwardingRunnable(0, photoQuizController, function12));
                Thread thread = new Thread(new RelayTask(photoQuizController, bArr, function1, function13, function14, function12));
                thread.setName("photo-quiz-ocr-fallback");
                // A daemon thread does not keep the JVM running on its own, and the name
                // identifies it in thread dumps.
                thread.setDaemon(true);
                thread.start();
            }
        }
        return Unit.INSTANCE;
    }
}
