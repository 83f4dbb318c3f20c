/*
 * Runnable that posts a final status to a MirrorRenderer. Kinds 0, 1 and 2 run the same failure
 * path, and any other kind reports a plain stop.
 */
package app.glasses;

import app.R;

public final class ResetStatusTask implements Runnable {
    public final int kind;
    public final MirrorRenderer target;

    public ResetStatusTask(MirrorRenderer target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MirrorRenderer renderer = this.target;
                // Clearing busy, then setting the failed status, error true and running false,
                // leaves the renderer idle and flagged as failed for any kind from 0 to 2.
                renderer.busy.setValue(Boolean.FALSE);
                String statusText = renderer.context.getString(R.string.mirror_failed);
                renderer.setStatus(statusText);
                renderer.setError(true);
                renderer.setRunning(false);
                return;
            }
            case 1: {
                MirrorRenderer renderer = this.target;
                renderer.busy.setValue(Boolean.FALSE);
                String statusText = renderer.context.getString(R.string.mirror_failed);
                renderer.setStatus(statusText);
                renderer.setError(true);
                renderer.setRunning(false);
                return;
            }
            case 2: {
                MirrorRenderer renderer = this.target;
                renderer.busy.setValue(Boolean.FALSE);
                String statusText = renderer.context.getString(R.string.mirror_failed);
                renderer.setStatus(statusText);
                renderer.setError(true);
                renderer.setRunning(false);
                return;
            }
            // The stop path only clears busy and replaces the status text; it leaves the error and
            // running flags as they were.
            default: {
                MirrorRenderer renderer2 = this.target;
                renderer2.busy.setValue(Boolean.FALSE);
                String statusText2 = renderer2.context.getString(R.string.mirror_stopped);
                renderer2.setStatus(statusText2);
                return;
            }
        }
    }
}
