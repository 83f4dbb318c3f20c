/*
 * Wraps a shared AtomicBoolean in a no-argument callback whose behaviour is chosen by kind. Kinds
 * 0 to 2 raise the flag and return Unit. Any other kind returns the flag's current value as a
 * boxed Boolean.
 */
package app.settings;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagAction implements kotlin.jvm.functions.Function0 {
    // 0 to 2 set the flag, other values read it
    public final int kind;
    /**
     * Shared with whoever built this object, so setting it here is visible to every other holder
     * of the same instance.
     */
    public final AtomicBoolean $cancelled;

    public FlagAction(AtomicBoolean atomicBoolean, int i) {
        this.kind = i;
        this.$cancelled = atomicBoolean;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.$cancelled.set(true);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.$cancelled.set(true);
                return kotlin.Unit.INSTANCE;
            case 2:
                this.$cancelled.set(true);
                return kotlin.Unit.INSTANCE;
            case 3:
                // Reading never clears the flag, so after a setter kind has run, readers see true
                // until other code resets it.
                return this.$cancelled.get();
            case 4:
                return this.$cancelled.get();
            default:
                return this.$cancelled.get();
        }
    }
}
