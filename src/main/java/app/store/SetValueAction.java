/*
 * Click handler that writes a captured ChatSessionMeta into a MutableState. Under Compose's
 * snapshot system, composables that read that state are scheduled to recompose. All eight
 * branches, cases 0 to 6 and the default, perform the same write, so the variant never changes the
 * result.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetValueAction implements Function0 {
    public final int variant;
    public final ChatSessionMeta session;
    /**
     * Shared with the composable that created this action; writing it here is how the click
     * reaches that screen.
     */
    public final MutableState target;

    /**
     * Stores the two references without copying, so the value written later is the same object the
     * builder captured.
     */
    public SetValueAction(ChatSessionMeta session, MutableState target, int variant) {
        this.variant = variant;
        this.session = session;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Each case assigns the same session to the same target. Any variant, including values
        // above 6 or below 0, ends in exactly one setValue call.
        switch (this.variant) {
            case 0:
                ChatSessionMeta chatSessionMeta = this.session;
                MutableState mutableState = this.target;
                // Whether writing the value already held triggers recomposition depends on the
                // policy the state was created with. The default structural policy treats an equal
                // value as no change.
                mutableState.setValue(chatSessionMeta);
                return Unit.INSTANCE;
            case 1:
                ChatSessionMeta chatSessionMeta2 = this.session;
                MutableState mutableState2 = this.target;
                mutableState2.setValue(chatSessionMeta2);
                return Unit.INSTANCE;
            case 2:
                ChatSessionMeta chatSessionMeta3 = this.session;
                MutableState mutableState3 = this.target;
                mutableState3.setValue(chatSessionMeta3);
                return Unit.INSTANCE;
            case 3:
                ChatSessionMeta chatSessionMeta4 = this.session;
                MutableState mutableState4 = this.target;
                mutableState4.setValue(chatSessionMeta4);
                return Unit.INSTANCE;
            case 4:
                ChatSessionMeta chatSessionMeta5 = this.session;
                MutableState mutableState5 = this.target;
                mutableState5.setValue(chatSessionMeta5);
                return Unit.INSTANCE;
            case 5:
                ChatSessionMeta chatSessionMeta6 = this.session;
                MutableState mutableState6 = this.target;
                mutableState6.setValue(chatSessionMeta6);
                return Unit.INSTANCE;
            case 6:
                ChatSessionMeta chatSessionMeta7 = this.session;
                MutableState mutableState7 = this.target;
                mutableState7.setValue(chatSessionMeta7);
                return Unit.INSTANCE;
            default:
                ChatSessionMeta chatSessionMeta8 = this.session;
                MutableState mutableState8 = this.target;
                mutableState8.setValue(chatSessionMeta8);
                return Unit.INSTANCE;
        }
    }
}
