package app.store;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import app.glasses2.CxrLink;
import com.belvidex.phone.app.LabApplication;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Variant 0 clears the current chat session, closes the link and hides the dialog. Any other
 * variant toggles the local-only chat setting.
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
            case 0: {
                LabApplication labApplication = this.application;
                MutableState mutableState = this.state;
                ChatStore chatStore = ChatStore.INSTANCE;
                // The session reset is skipped while the store is busy or has no context. The link
                // is still closed and the dialog still hidden.
                if (!ChatStore.isBusy()) {
                    Context context = ChatStore.appContext;
                    if (context != null) {
                        String sessionId = ChatStore.currentSessionId();
                        // Sequence state and pending actions are reset before the clear action is
                        // logged and flushed.
                        ChatStore.lastSeq = 0L;
                        ChatStore.pendingActions.clear();
                        ChatStore.seqCounter.set(0L);
                        ChatStore.logAction("clear session", new PendingAction(context, 1, sessionId));
                        ChatStore.flush();
                    }
                }
                try {
                    labApplication.getCxrL().getClass();
                    // Exceptions from closing are ignored, so the dialog below is still dismissed.
                    CxrLink.close();
                } catch (Exception unused) {
                }
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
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
