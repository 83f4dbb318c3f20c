package app.chat;

import android.util.Log;

import app.glasses2.AmbientListener;
import app.glasses2.AsrBridgeCoordinator;
import kotlinx.coroutines.Job;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Result handler for a glasses ASR text send; it receives (success flag, error text).
 */
public final class AsrSendCallback implements Function2 {
    public final AiSessionState session;
    public final boolean useGlasses;

    public AsrSendCallback(final AiSessionState session, final boolean useGlasses) {
        this.session = session;
        this.useGlasses = useGlasses;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final boolean b = (Boolean) o;
        Log.i("AiConversationService", "handleGlassesAiAsrText sendAiTextMessage: success=" + b + " err=" + ((String) o2));
        final AiSessionState session = this.session;
        final AsrBridgeCoordinator asr = session.link.asr;
        // The pending flag is cleared and the time stamped on every outcome, so a failed send
        // never leaves the bridge waiting.
        asr.pending = false;
        asr.lastUpdate = System.currentTimeMillis();
        // Only a failed send through the glasses stops ambient listening. The job is cancelled and
        // dropped before the reset.
        if (this.useGlasses && !b) {
            final AmbientListener ambient = session.link.ambient;
            if (ambient.active) {
                final Job job = ambient.job;
                if (job != null) {
                    job.cancel(null);
                }
                ambient.job = null;
                ambient.reset();
            }
        }
        return Unit.INSTANCE;
    }
}
