/*
 * Passes a fixed message to the stored callback when run. Kind 0 sends a literal string, kinds 1
 * to 10 send R.string resource IDs, and any other kind sends null. Several kinds share one
 * resource: 1 and 7 to 10 use glasses_link_unavailable, 2 and 3 use photo_quiz_timeout, and 5 and
 * 6 use photo_quiz_nothing_found.
 */
package app.chat;

import app.R;
import kotlin.jvm.functions.Function1;

public final class ToastResourceRunnable implements Runnable {
    public final int kind;
    /**
     * Receives a String, a boxed resource ID Integer or null, depending on kind, so it must accept
     * all three.
     */
    public final Function1 sn;

    public ToastResourceRunnable(Function1 sn, int i) {
        this.kind = i;
        this.sn = sn;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.sn.invoke("photo request already in flight");
                return;
            case 1:
                this.sn.invoke(R.string.glasses_link_unavailable);
                return;
            case 2:
                this.sn.invoke(R.string.photo_quiz_timeout);
                return;
            case 3:
                this.sn.invoke(R.string.photo_quiz_timeout);
                return;
            case 4:
                this.sn.invoke(R.string.photo_quiz_camera_busy);
                return;
            case 5:
                this.sn.invoke(R.string.photo_quiz_nothing_found);
                return;
            case 6:
                this.sn.invoke(R.string.photo_quiz_nothing_found);
                return;
            case 7:
                this.sn.invoke(R.string.glasses_link_unavailable);
                return;
            case 8:
                this.sn.invoke(R.string.glasses_link_unavailable);
                return;
            case 9:
                this.sn.invoke(R.string.glasses_link_unavailable);
                return;
            case 10:
                this.sn.invoke(R.string.glasses_link_unavailable);
                return;
            default:
                this.sn.invoke(null);
                return;
        }
    }
}
