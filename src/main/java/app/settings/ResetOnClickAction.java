/*
 * Click handler that calls the Function1 with the stored String and then sets the MutableState to
 * Boolean.FALSE, returning Unit.
 */
package app.settings;

import androidx.compose.runtime.MutableState;

import app.text.AppText;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Passes the value to the callback, then sets the state to false.
 */
public final class ResetOnClickAction implements Function0 {
    /**
     * Both arms do the same callback-then-reset sequence, so kind does not change the observable
     * result.
     */
    public final int kind;
    public final Function1 callback;
    /**
     * Forwarded to the callback as is, null included.
     */
    public final String value;
    public final MutableState state;

    public ResetOnClickAction(Function1 callback, String value, MutableState state, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Unit unit = Unit.INSTANCE;
                MutableState state = this.state;
                String value = this.value;
                // The callback runs first; if it throws, the state is not reset and keeps its
                // previous value.
                this.callback.invoke(value);
                this.state.setValue(Boolean.FALSE);
                return unit;
            }
            default: {
                Unit unit = Unit.INSTANCE;
                this.callback.invoke(this.value);
                int defaultSize = AppText.flags;
                this.state.setValue(Boolean.FALSE);
                return unit;
            }
        }
    }
}
