/*
 * Click handler that first performs a long-press haptic and then takes one of three paths. While
 * ChatScreenKt.isLoading reports true on nameState, it sets that state to false and, if a client
 * is available, refreshes through RefreshRepositoryCoroutine on the IO dispatcher. While editing,
 * it stops ringing and shows a toast. Otherwise it hands its captured states to
 * ChatScreenKt.handleSendAction.
 */
package app.store;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;

import app.agent.PhoneRingController;
import app.cxr.CxrClient;
import com.belvidex.phone.app.LabApplication;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class SessionClickHandler implements Function0 {
    public final LabApplication app;
    public final CoroutineScope scope;
    /**
     * Copied at construction, so the handler keeps the editing flag it was built with even if
     * editing later changes; seeing a new value needs a new handler.
     */
    public final boolean isEditing;
    public final Context context;
    public final HapticFeedback haptic;
    public final MutableState nameState;
    public final MutableState textState;
    public final MutableState errorState;
    public final MutableState groupState;
    public final MutableState selectionState;
    public final MutableState visibleState;
    public final LazyListState listState;
    public final MutableState pendingState;
    public final MutableState dialogState;
    public final MutableState moveState;
    public final MutableState renameState;
    public final MutableState deleteState;
    public final MutableState confirmState;
    public final MutableState extraState;

    public SessionClickHandler(LabApplication app, CoroutineScope scope, boolean isEditing,
                               Context context, HapticFeedback haptic, MutableState nameState,
                               MutableState textState, MutableState errorState, MutableState groupState,
                               MutableState selectionState, MutableState visibleState, LazyListState listState,
                               MutableState pendingState, MutableState dialogState, MutableState moveState,
                               MutableState renameState, MutableState deleteState, MutableState confirmState,
                               MutableState extraState) {
        this.app = app;
        this.scope = scope;
        this.isEditing = isEditing;
        this.context = context;
        this.haptic = haptic;
        this.nameState = nameState;
        this.textState = textState;
        this.errorState = errorState;
        this.groupState = groupState;
        this.selectionState = selectionState;
        this.visibleState = visibleState;
        this.listState = listState;
        this.pendingState = pendingState;
        this.dialogState = dialogState;
        this.moveState = moveState;
        this.renameState = renameState;
        this.deleteState = deleteState;
        this.confirmState = confirmState;
        this.extraState = extraState;
    }

    @Override
    public final Object invoke() {
        ChatScreenKt.performLongPressHaptic(this.haptic);
        // The loading check comes first, so a loading state is stopped even while editing.
        if (ChatScreenKt.isLoading(this.nameState)) {
            this.nameState.setValue(false);
            CxrClient cxrL = null;
            // Any Exception from getCxrL is swallowed and leaves cxrL null. In that case no
            // refresh is launched, although nameState has already been set to false.
            try {
                cxrL = this.app.getCxrL();
            } catch (Exception unused) {
            }
            if (cxrL != null) {
                // Launched on the IO dispatcher with no result awaited, so invoke returns while
                // the refresh runs.
                kotlinx.coroutines.BuildersKt.launch(this.scope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new RefreshRepositoryCoroutine(cxrL, null));
            }
        } else if (this.isEditing) {
            PhoneRingController.INSTANCE.stopRinging();
            // Duration 0 is Toast.LENGTH_SHORT; sending is refused until editing ends.
            Toast.makeText(this.context, R.string.chat_finish_edit_first, 0).show();
        } else {
            // Argument order differs from field order here: nameState goes sixth and app
            // fourteenth.
            ChatScreenKt.handleSendAction(this.context, this.textState, this.errorState, this.groupState,
                    this.selectionState, this.nameState, this.visibleState, this.scope, this.listState,
                    this.pendingState, this.dialogState, this.moveState, this.renameState, this.app,
                    this.deleteState, this.confirmState, this.extraState);
        }
        return kotlin.Unit.INSTANCE;
    }
}
