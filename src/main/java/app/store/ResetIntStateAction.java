/*
 * Click handler that sets a MutableIntState to 0 each time it runs, whatever value it held, and
 * returns Unit.
 */
package app.store;

import androidx.compose.runtime.MutableIntState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetIntStateAction implements Function0 {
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
