/*
 * Watches a stream of frames, each flagged black or not, and fires at most one of two callbacks.
 * After that, the volatile reported flag makes every later call return at once. A non-black frame
 * reports healthy straight away. Black frames are counted, and the persistent callback fires only
 * once the count reaches threshold and at least timeoutMs have passed since lastFrameTime.
 */
package app.mirror;

import android.util.Log;

import app.compat.BlackFrameCallback;
import app.ui.compose.ViewHelpers;

public final class BlackFrameDetector {
    public int blackFrameCount;
    public long lastFrameTime;
    public final kotlin.jvm.functions.Function1 onPersistent;
    public final kotlin.jvm.functions.Function0 onHealthy;
    public final int threshold = 12;
    public final long timeoutMs = 1200;
    public volatile boolean reported;

    public BlackFrameDetector(BlackFrameCallback onPersistent, FrameHealthyCallback onHealthy) {
        this.onPersistent = onPersistent;
        this.onHealthy = onHealthy;
    }

    // Reports once: either the first non-black frame, or enough black frames over a long enough time.
    public final void onFrame(boolean isBlack) {
        if (this.reported) {
            return;
        }
        if (!isBlack) {
            this.reported = true;
            // The number logged is the count of black frames seen before this first healthy one.
            ViewHelpers.logInfoInt(this.blackFrameCount, "Frame content detected healthy after ", " black frame(s)", "MirrorCompat");
            this.onHealthy.invoke();
            return;
        }
        this.blackFrameCount++;
        long elapsed = System.currentTimeMillis() - this.lastFrameTime;
        int count = this.blackFrameCount;
        // Both limits must be met. For example, 12 black frames arriving 800 ms after
        // lastFrameTime return here, while a 13th frame at 1300 ms reports.
        if (count < this.threshold || elapsed < this.timeoutMs) {
            return;
        }
        this.reported = true;
        Log.w("MirrorCompat", "Persistent black frame: " + count + " frames in " + elapsed + "ms");
        // The callback receives the same count that was just logged.
        this.onPersistent.invoke(Integer.valueOf(this.blackFrameCount));
    }
}
