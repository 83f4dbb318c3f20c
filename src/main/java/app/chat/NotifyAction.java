/*
 * Calls one stored callback with a fixed value chosen by kind, so a single class stands for many
 * preset notifications. Kinds 0 and 1 send photo error texts, and 2 to 6 send mode names such as
 * "phone" or "off". Kinds 7 and 9 send TRUE, 8 and 11 send FALSE, and 12 sends an empty string.
 * Kind 10 and any kind outside 0 to 12 send null.
 */
package app.chat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class NotifyAction implements Function0 {
    public final int kind;
    /**
     * Receives values of mixed types (strings, Booleans or null), so the callback must accept any
     * Object, including null.
     */
    public final Function1 callback;

    public NotifyAction(Function1 function1, int i) {
        this.kind = i;
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke("takePhoto failed");
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke("photo timeout");
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke("phone");
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke("glasses");
                return Unit.INSTANCE;
            case 4:
                this.callback.invoke("auto");
                return Unit.INSTANCE;
            case 5:
                this.callback.invoke("deep");
                return Unit.INSTANCE;
            case 6:
                this.callback.invoke("off");
                return Unit.INSTANCE;
            case 7:
                this.callback.invoke(Boolean.TRUE);
                return Unit.INSTANCE;
            case 8:
                this.callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            case 9:
                this.callback.invoke(Boolean.TRUE);
                return Unit.INSTANCE;
            case 10:
                this.callback.invoke(null);
                return Unit.INSTANCE;
            case 11:
                this.callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            case 12:
                this.callback.invoke("");
                return Unit.INSTANCE;
            default:
                this.callback.invoke(null);
                return Unit.INSTANCE;
        }
    }
}
