package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import coroutines.CoroutineBuilders;
import coroutines.CoroutineScope;
import functions.ClickAction;
import stdlib.Unit;

/**
 * Click action that marks loading and launches ShowToastAction in the given scope, carrying every
 * captured state and the requestId.
 */
public final class LaunchSuspendAction implements ClickAction {
    public final CoroutineScope scope;
    public final MutableState loading;
    public final Context context;
    public final ClickAction onSuccess;
    public final ClickAction onFailure;
    public final MutableState errorState;
    public final long requestId;
    public final MutableState items;
    public final MutableState selection;

    public LaunchSuspendAction(CoroutineScope coroutineScope, MutableState loadingState, Context context, ClickAction onSuccess, ClickAction onFailure, MutableState errorState, long requestId, MutableState items, MutableState selection) {
        this.scope = coroutineScope;
        this.loading = loadingState;
        this.context = context;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.errorState = errorState;
        this.requestId = requestId;
        this.items = items;
        this.selection = selection;
    }

    @Override
    public final Object invoke() {
        Boolean loadingSuccess = Boolean.TRUE;
        MutableState mutableState = this.loading;
        // Loading is set synchronously before the launch, so it is already true before the
        // coroutine starts. ShowToastAction receives the same state object.
        mutableState.setValue(loadingSuccess);
        ShowToastAction showToastAction = new ShowToastAction(this.context, this.onSuccess, this.onFailure, this.errorState, this.requestId, mutableState, this.items, this.selection, null);
        // The two nulls leave the coroutine context and start mode unset.
        CoroutineBuilders.launch(this.scope, null, null, showToastAction, 3);
        return Unit.INSTANCE;
    }
}
