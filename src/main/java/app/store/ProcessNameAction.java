/*
 * Click handler that sends a value derived from a captured ApkInfo to a callback. Variant 0 sends
 * packageName plus ":phone", variant 1 sends packageName plus ":glasses", and any other value
 * sends the ApkInfo itself. For package "a.b", variant 1 passes "a.b:glasses".
 */
package app.store;

import app.brew.ApkInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProcessNameAction implements Function0 {
    public final int variant;
    public final Function1 callback;
    public final ApkInfo apk;

    public ProcessNameAction(Function1 callback, ApkInfo apk, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.apk = apk;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Java string concatenation turns a null packageName into "null:phone" rather than
                // throwing. The callback must accept a String here and an ApkInfo in the default
                // branch.
                String str = this.apk.packageName + ":phone";
                this.callback.invoke(str);
                return Unit.INSTANCE;
            case 1:
                String str2 = this.apk.packageName + ":glasses";
                this.callback.invoke(str2);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.apk);
                return Unit.INSTANCE;
        }
    }
}
