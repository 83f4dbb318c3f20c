/*
 * Zero-argument callback that reads the code field of the stored ButtonSpec when it is invoked and
 * passes that value to the stored one-argument function, returning Unit.
 */
package app.hid;

// Passes the spec's button value to the callback
public final class ForwardIntegerAction implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1 callback;
    public final ButtonSpec owner;
    public final int kind;

    public ForwardIntegerAction(kotlin.jvm.functions.Function1 callback, ButtonSpec owner, int kind) {
        this.callback = callback;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Both branches do the same thing, so the value of kind does not change the result.
        switch (this.kind) {
            case 0:
                Integer value = this.owner.code;
                this.callback.invoke(value);
                return kotlin.Unit.INSTANCE;
            default:
                Integer value2 = this.owner.code;
                this.callback.invoke(value2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
