/*
 * Writes a Boolean captured at construction into a MutableState: kind 0 writes its negation, and
 * every other kind writes it unchanged.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ToggleStateAction implements Function0 {
    public final int kind;
    public final boolean value;
    public final MutableState state;

    public ToggleStateAction(boolean value, MutableState state, int kind) {
        this.kind = kind;
        this.value = value;
        this.state = state;
    }

    @Override // functions.ClickAction
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The negation is of the captured value, not the current state, so repeated calls
                // keep writing the same result.
                this.state.setValue(!this.value);
                return Unit.INSTANCE;
            default:
                this.state.setValue(this.value);
                return Unit.INSTANCE;
        }
    }
}
