package app.store;

import androidx.compose.runtime.MutableState;
import com.belvidex.phone.app.LabApplication;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Variant 0 (ClearSessionsActionMissingKinds) clears the current chat session, closes the link and
 * hides the dialog. Any other variant toggles the local-only chat setting.
 */
public final class ClearSessionsAction implements Function0 {
    public final int variant;
    public final LabApplication application;
    public final MutableState state;

    public ClearSessionsAction(LabApplication labApplication, MutableState mutableState, int i) {
        this.variant = i;
        this.application = labApplication;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                MutableState mutableState2 = this.state;
                // Flips the stored flag and passes the same new value to the application.
                boolean enabled = !(Boolean) mutableState2.getValue();
                mutableState2.setValue(enabled);
                this.application.setChatLocalOnlyEnabled(enabled);
                return Unit.INSTANCE;
            }
        }
    }
}
