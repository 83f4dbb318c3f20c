package app.store;

// Left out of the build (left-out.txt): variant 0 of ClearSessionsAction, the confirm of a
// clear-session dialog that no file has; ChatStore.lastSeq, pendingActions, seqCounter, logAction
// and flush exist nowhere. Kept as it was.

import android.content.Context;
import androidx.compose.runtime.MutableState;
import app.glasses2.CxrLink;
import com.belvidex.phone.app.LabApplication;
import kotlin.Unit;

final class ClearSessionsActionMissingKinds {
    public final LabApplication application;
    public final MutableState state;

    ClearSessionsActionMissingKinds(LabApplication labApplication, MutableState mutableState) {
        this.application = labApplication;
        this.state = mutableState;
    }

    public final Object invoke(int variant) {
        switch (variant) {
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
            default:
                return Unit.INSTANCE;
        }
    }
}
