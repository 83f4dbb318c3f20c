/*
 * Wraps a click callback so that one piece of Compose state is updated around it. The update is
 * chosen by an integer kind fixed at construction. Invoke always returns Unit, so the wrapper can
 * stand wherever a no-argument callback is expected.
 */
package app.filemanager.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChainedAction implements Function0 {
    public final int kind;
    public final Function0 action;
    public final MutableState state;

    public ChainedAction(Function0 clickAction, MutableState mutableState, int i) {
        this.kind = i;
        this.action = clickAction;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 sets the state to true, and kinds 1 to 7 clear it through DetailRow.setFlag. Each
        // of these changes the state before the wrapped action runs, so the action already sees
        // the new value.
        switch (this.kind) {
            case 0:
                this.state.setValue(true);
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                DetailRow.setFlag(this.state, false);
                this.action.invoke();
                return Unit.INSTANCE;
            case 2:
                DetailRow.setFlag(this.state, false);
                this.action.invoke();
                return Unit.INSTANCE;
            case 3:
                DetailRow.setFlag(this.state, false);
                this.action.invoke();
                return Unit.INSTANCE;
            case 4:
                DetailRow.setFlag(this.state, false);
                this.action.invoke();
                return Unit.INSTANCE;
            case 5:
                DetailRow.setFlag(this.state, false);
                this.action.invoke();
                return Unit.INSTANCE;
            case 6:
                DetailRow.setFlag(this.state, false);
                this.action.invoke();
                return Unit.INSTANCE;
            case 7:
                DetailRow.setFlag(this.state, false);
                this.action.invoke();
                return Unit.INSTANCE;
            // Any other kind, such as 8 or -1, runs the action first and then stores its result.
            // The action must return a Boolean, or the cast throws before the state changes.
            default:
                Boolean bool = (Boolean) this.action.invoke();
                this.state.setValue(bool);
                return Unit.INSTANCE;
        }
    }
}
