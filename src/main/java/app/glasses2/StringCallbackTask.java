/*
 * Runnable that hands one stored string to a one-argument callback when run, so a value can be
 * delivered later through a handler or executor. Every variant makes the same call.
 */
package app.glasses2;

import kotlin.jvm.functions.Function1;

public final class StringCallbackTask implements Runnable {
    public final int variant;
    public final Function1 callback;
    public final String value;

    public StringCallbackTask(int i, Function1 function1, String str) {
        this.variant = i;
        this.callback = function1;
        this.value = str;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                this.callback.invoke(this.value);
                break;
            case 1:
                this.callback.invoke(this.value);
                break;
            default:
                this.callback.invoke(this.value);
                break;
        }
    }
}
