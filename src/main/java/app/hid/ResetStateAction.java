/*
 * Zero-argument action that writes a fixed value into a Compose int state, then sets a Compose
 * boolean state to false, returning Unit.
 */
package app.hid;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

// Sets the int state to 0 or 1 and clears the boolean state
public final class ResetStateAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MutableIntState intState;
    public final MutableState boolState;

    public ResetStateAction(MutableIntState intState, MutableState boolState, int kind) {
        this.kind = kind;
        this.intState = intState;
        this.boolState = boolState;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 selects 0; every other kind, not only 1, selects 1. The boolean is set to
        // false in both branches.
        switch (this.kind) {
            case 0:
                this.intState.setIntValue(0);
                this.boolState.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            default:
                this.intState.setIntValue(1);
                this.boolState.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
        }
    }
}
