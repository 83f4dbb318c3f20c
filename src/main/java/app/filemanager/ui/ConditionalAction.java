/*
 * Callback chosen by an integer kind that updates one piece of Compose state. A captured boolean
 * decides whether the captured value is used or an empty choice is stored.
 */
package app.filemanager.ui;

import androidx.compose.runtime.MutableState;

import adb.ui.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalAction implements Function0 {
    public final int kind;
    public final boolean flag;
    public final Object value;
    public final MutableState state;

    public ConditionalAction(boolean z, Object obj, MutableState mutableState, int i) {
        this.kind = i;
        this.flag = z;
        this.value = obj;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String str;
        switch (this.kind) {
            // Kind 0 always clears the flag, and it runs the value as a callback only when the
            // captured boolean is false.
            case 0:
                DetailRow.setFlag(this.state, false);
                if (!this.flag) {
                    ((Function0) this.value).invoke();
                }
                return Unit.INSTANCE;
            case 1:
                // Kind 1 stores an empty string when the boolean is true. Otherwise it stores the
                // value, which must then be a String.
                if (this.flag) {
                    str = "";
                } else {
                    str = (String) this.value;
                }
                this.state.setValue(str);
                return Unit.INSTANCE;
            default:
                // Any other kind stores null when the boolean is true. Otherwise it stores the id
                // of the value, which must then be a TimerTask.
                String str2 = this.flag ? null : ((TimerTask) this.value).getId();
                this.state.setValue(str2);
                return Unit.INSTANCE;
        }
    }
}
