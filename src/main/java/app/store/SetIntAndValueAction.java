/*
 * Click handler that writes a fixed index into an int state and a fixed id into a value state.
 * Both values are captured at construction.
 */
package app.store;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SetIntAndValueAction implements Function0 {
    public final int index;
    public final String id;
    public final MutableIntState counter;
    public final MutableState selected;

    public SetIntAndValueAction(int index, String id, MutableIntState intState, MutableState selected) {
        this.index = index;
        this.id = id;
        this.counter = intState;
        this.selected = selected;
    }

    @Override
    public final Object invoke() {
        // Both writes happen in one call, in this order, with no check against the current values.
        this.counter.setIntValue(this.index);
        this.selected.setValue(this.id);
        return Unit.INSTANCE;
    }
}
