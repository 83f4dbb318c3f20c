/*
 * Runnable that pushes a status string to a MirrorRenderer; kind 0 also flags an error based on
 * the text.
 */
package app.glasses;

import kotlin.text.StringsKt;

public final class StatusUpdateTask implements Runnable {
    public final int kind;
    public final MirrorRenderer target;
    public final String text;

    public StatusUpdateTask(MirrorRenderer target, String text, int kind) {
        this.kind = kind;
        this.target = target;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MirrorRenderer renderer = this.target;
                String status = this.text;
                renderer.setStatus(status);
                // contains is called with ignoreCase false, so only lowercase "fail" or
                // "interrupt" match: "Mirroring failed" sets error and stops running, while "FAIL"
                // only updates the status.
                if (!StringsKt.contains(status, "fail", false)
                        && !StringsKt.contains(status, "interrupt", false)) {
                    return;
                }
                renderer.setError(true);
                renderer.setRunning(false);
                return;
            default:
                this.target.setStatus(this.text);
                return;
        }
    }
}
