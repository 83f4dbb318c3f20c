package app.settings;

import androidx.compose.runtime.MutableState;

import app.text.AppText;

import core.UnitValue;

import functions.ClickAction;
import functions.UnaryFunction;

/**
 * Passes the value to the callback, then sets the state to false.
 */
public final class ResetOnClickAction implements ClickAction {
    public final int kind;
    public final UnaryFunction callback;
    public final String value;
    public final MutableState state;

    public ResetOnClickAction(UnaryFunction callback, String value, MutableState state, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Both kinds pass the value to the callback and then clear the state.
        switch (this.kind) {
            case 0: {
                UnitValue unit = UnitValue.INSTANCE;
                MutableState state = this.state;
                String value = this.value;
                this.callback.invoke(value);
                // Cleared after the callback runs. If the callback throws, the state stays true.
                this.state.setValue(Boolean.FALSE);
                return unit;
            }
            default: {
                UnitValue unit = UnitValue.INSTANCE;
                this.callback.invoke(this.value);
                int defaultSize = AppText.flags;
                this.state.setValue(Boolean.FALSE);
                return unit;
            }
        }
    }
}
