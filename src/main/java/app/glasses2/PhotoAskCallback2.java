/*
 * Completion callback for the AI send step of the photo quiz flow. It clears the controller's
 * in-flight flag and logs how long the send and the whole flow took. On failure it posts a toast
 * to the main handler, unless a reply was already delivered.
 */
package app.glasses2;

import android.util.Log;

import app.chat.ToastResourceRunnable;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class PhotoAskCallback2 implements Function2 {
    public final PhotoQuizController controller;
    public final long startedAt;
    public final long flowStartedAt;
    public final Function1 onToast;

    public PhotoAskCallback2(PhotoQuizController photoQuizController, long startedAt, long flowStartedAt, Function1 function1) {
        this.controller = photoQuizController;
        this.startedAt = startedAt;
        this.flowStartedAt = flowStartedAt;
        this.onToast = function1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PhotoQuizController photoQuizController = this.controller;
        long startedAt = this.startedAt;
        long flowStartedAt = this.flowStartedAt;
        Function1 function1 = this.onToast;
        boolean zBooleanValue = ((Boolean) obj).booleanValue();
        String str = (String) obj2;
        // In-flight is cleared on success and on failure alike, so the controller no longer counts
        // this request as running.
        photoQuizController.inFlight.set(false);
        Log.i("PhotoQuizFlow", "photoAsk: AI send onResult success=" + zBooleanValue + " err=" + str + " after " + (System.currentTimeMillis() - startedAt) + "ms (total " + (System.currentTimeMillis() - flowStartedAt) + "ms)");
        // A failure after replyDelivered is set is only logged and produces no toast.
        if (!zBooleanValue && !photoQuizController.replyDelivered) {
            // The toast is posted through mainHandler, so it runs on the handler's thread rather
            // than the caller's.
            photoQuizController.mainHandler.post(new ToastResourceRunnable(function1, 7));
        }
        return Unit.INSTANCE;
    }
}
