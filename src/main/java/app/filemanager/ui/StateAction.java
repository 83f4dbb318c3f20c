/*
 * Small callbacks that each apply one fixed change to a single piece of Compose state, picked by
 * an integer kind. The changes fall into groups: set true, set false, toggle, increment, clear to
 * an empty string or null, and calls to the helper setters DetailRow.setFlag and
 * FileManagerStateKt.setEnabled. Many kinds repeat the same change, so callers tell them apart
 * only by the number they pass.
 */
package app.filemanager.ui;

import androidx.compose.runtime.MutableState;

import app.settings.FileManagerStateKt;
import app.state.StateAccess;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateAction implements Function0 {
    public final int kind;
    public final MutableState state;

    public StateAction(int i, MutableState mutableState) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 2, 8, 11, 15, 22 and 28, and any kind outside 0 to 28, set true. Kinds 3, 9, 12,
        // 14 and 23 to 27 set false.
        switch (this.kind) {
            case 0:
                DetailRow.setFlag(this.state, true);
                return Unit.INSTANCE;
            case 1:
                DetailRow.setFlag(this.state, false);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 4:
                MutableState mutableState = this.state;
                // Kind 4 reads the current integer and stores one more, so 3 becomes 4 and
                // Integer.MAX_VALUE wraps to Integer.MIN_VALUE. A null or non-number value throws.
                mutableState.setValue(Integer.valueOf(((Number) mutableState.getValue()).intValue() + 1));
                return Unit.INSTANCE;
            case 5:
                // Kind 5 clears a text state to the empty string, while kind 6 stores null, so
                // that state must accept null.
                this.state.setValue("");
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 7:
                MutableState mutableState2 = this.state;
                // The toggles in kinds 7, 10 and 17 to 20 unbox the current value, so true becomes
                // false and false becomes true. A null state throws instead of flipping.
                mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 9:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 10:
                MutableState mutableState3 = this.state;
                mutableState3.setValue(Boolean.valueOf(!((Boolean) mutableState3.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 11:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 12:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 13:
                // Kind 13 reads the current value through StateAccess.readFlag instead of casting
                // getValue directly.
                this.state.setValue(Boolean.valueOf(!StateAccess.readFlag(this.state)));
                return Unit.INSTANCE;
            case 14:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 15:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 16:
                // Kinds 16 and 21 go through FileManagerStateKt.setEnabled with false and true
                // rather than writing the value directly.
                FileManagerStateKt.setEnabled(this.state, false);
                return Unit.INSTANCE;
            case 17:
                MutableState mutableState4 = this.state;
                mutableState4.setValue(Boolean.valueOf(!((Boolean) mutableState4.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 18:
                MutableState mutableState5 = this.state;
                mutableState5.setValue(Boolean.valueOf(!((Boolean) mutableState5.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 19:
                MutableState mutableState6 = this.state;
                mutableState6.setValue(Boolean.valueOf(!((Boolean) mutableState6.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 20:
                MutableState mutableState7 = this.state;
                mutableState7.setValue(Boolean.valueOf(!((Boolean) mutableState7.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 21:
                FileManagerStateKt.setEnabled(this.state, true);
                return Unit.INSTANCE;
            case 22:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 23:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 24:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 25:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 26:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 27:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 28:
                this.state.setValue(true);
                return Unit.INSTANCE;
            // The default branch also sets true, so a kind above 28 or below 0 behaves like kind
            // 28.
            default:
                this.state.setValue(true);
                return Unit.INSTANCE;
        }
    }
}
