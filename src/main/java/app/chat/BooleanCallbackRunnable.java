/*
 * Delivers a stored boolean to a one-argument callback when run, for example after being posted to
 * another thread. Every caseIndex, including unlisted values, takes the same action, so the index
 * only tags the instance.
 */
package app.chat;

import kotlin.jvm.functions.Function1;

public final class BooleanCallbackRunnable implements Runnable {
    public final int caseIndex;
    public final Function1 callback;
    public final boolean value;

    public BooleanCallbackRunnable(Function1 callback, boolean value, int caseIndex) {
        this.caseIndex = caseIndex;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (caseIndex) {
            case 0:
                // callback is not null-checked, so a null callback throws when run.
                this.callback.invoke(Boolean.valueOf(value));
                break;
            case 1:
                this.callback.invoke(Boolean.valueOf(value));
                break;
            case 2:
                this.callback.invoke(Boolean.valueOf(value));
                break;
            default:
                this.callback.invoke(Boolean.valueOf(value));
                break;
        }
    }
}
