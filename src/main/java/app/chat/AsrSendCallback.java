/*
 * Completion callback for sending glasses ASR text to the AI. It receives a success flag and an
 * error string and logs both. It then clears the ASR coordinator's pending flag and stamps its
 * last-update time with the current clock.
 */
package app.chat;

import android.util.Log;

import app.glasses2.AmbientListener;
import app.glasses2.AsrBridgeCoordinator;
import kotlinx.coroutines.Job;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class AsrSendCallback implements Function2 {
    public final AiConversationService session;
    public final boolean useGlasses;

    public AsrSendCallback(final AiConversationService session, final boolean useGlasses) {
        this.session = session;
        this.useGlasses = useGlasses;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The first argument is unboxed directly, so a null or non-Boolean value throws here
        // before any coordinator state is reset.
        final boolean b = (Boolean) o;
        Log.i("AiConversationService", "handleGlassesAiAsrText sendAiTextMessage: success=" + b + " err=" + ((String) o2));
        final AiConversationService session = this.session;
        final AsrBridgeCoordinator asr = session.link.asr;
        // pending is cleared and the timestamp refreshed whether the send succeeded or failed.
        asr.pending = false;
        asr.lastUpdate = System.currentTimeMillis();
        // Only a failed send through the glasses stops ambient listening. The capture job is
        // cancelled and dropped before listening stops.
        if (this.useGlasses && !b) {
            final AmbientListener ambient = session.link.ambient;
            if (ambient.listening) {
                final Job job = ambient.captureJob;
                if (job != null) {
                    job.cancel(null);
                }
                ambient.captureJob = null;
                ambient.stopListening("send failed");
            }
        }
        return Unit.INSTANCE;
    }
}
