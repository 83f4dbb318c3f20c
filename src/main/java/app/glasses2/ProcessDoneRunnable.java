/*
 * Reports the bridge's steps first, then sends a process-done message whose third field is "1" on
 * failure and "0" otherwise.
 */
package app.glasses2;

import android.util.Log;

import kotlin.collections.CollectionsKt;

public final class ProcessDoneRunnable implements Runnable {
    public final boolean failed;

    public ProcessDoneRunnable(boolean z) {
        this.failed = z;
    }

    @Override
    public final void run() {
        GlassesProcessBridge.INSTANCE.reportSteps();
        GlassesProcessBridge.INSTANCE.sendCaps("belvidex_process_done", CollectionsKt.listOf("process_done", "1", this.failed ? "1" : "0"));
        Log.i("GlassesProcessBridge", "process done sent (failed=" + this.failed + ")");
    }
}
