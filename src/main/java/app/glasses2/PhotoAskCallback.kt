/*
 * Handles the vision reply for the photo question flow. On success it marks the controller's reply
 * delivered, logs the reply length and forwards the text to onReply. On failure it logs the
 * message, clears the controller's busy flag and posts a ToastResourceRunnable through
 * controller.mainHandler.
 */
package app.glasses2

import android.util.Log
import app.chat.ToastResourceRunnable
import app.ui.compose.ViewHelpers.logInfoInt

private const val TAG = "PhotoQuizFlow"

internal class PhotoAskCallback(
    private val kind: Int,
    private val controller: PhotoQuizController,
    private val onReply: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(reply: String) {
        controller.replyDelivered = true
        logInfoInt(reply.length, "photoAsk: vision reply (", " chars)", TAG)
        onReply(reply)
    }

}

internal class PhotoAskCallbackFailure(
    private val kind: Int,
    private val controller: PhotoQuizController,
    private val onReply: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(message: String) {
        Log.e(TAG, "photoAsk photo error: $message")
        controller.busy.set(false)
        controller.mainHandler.post(ToastResourceRunnable(onReply, 10))
    }

}
