/*
 * Click handler whose behavior is chosen by value. 1 passes "phone" and 2 passes "glasses" to the
 * callback, each only when enabled is false. Any other value passes the negated enabled flag.
 */
package app.store;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ToggleCallback implements Function0 {
    public final int value;
    public final Function1 callback;
    public final boolean enabled;

    /**
     * Both constructors set the same three fields. Only the order of the first two parameters
     * differs.
     */
    public ToggleCallback(Function1 callback, boolean enabled, int value) {
        this.value     = value;
        this.callback  = callback;
        this.enabled   = enabled;
    }

    public ToggleCallback(boolean enabled, Function1 callback, int value) {
        this.value     = value;
        this.enabled   = enabled;
        this.callback  = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.value) {
            case 0:
                // Example: enabled true calls the callback with false, and enabled false calls it
                // with true.
                callback.invoke(!enabled);
                return Unit.INSTANCE;
            case 1:
                // Example: enabled false calls back with "phone", while enabled true makes no call
                // at all.
                if (!this.enabled) {
                    callback.invoke("phone");
                }
                return Unit.INSTANCE;
            case 2:
                if (!this.enabled) {
                    callback.invoke("glasses");
                }
                return Unit.INSTANCE;
            // Covers negative values and values above 2, and behaves exactly like case 0.
            default:
                callback.invoke(!this.enabled);
                return Unit.INSTANCE;
        }
    }
}
