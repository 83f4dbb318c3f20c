package app.store;

import androidx.compose.runtime.MutableIntState;
import core.Unit;
import functions.ClickAction;

/**
 * Click handler that sets the shared int state back to 0.
 */
public final class ResetIntStateAction implements ClickAction {
    public final MutableIntState state;

    public ResetIntStateAction(MutableIntState mutableIntState) {
        this.state = mutableIntState;
    }

    @Override
    public final Object invoke() {
        this.state.setIntValue(0);
        return Unit.INSTANCE;
    }
}
