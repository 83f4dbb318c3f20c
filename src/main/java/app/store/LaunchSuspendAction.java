/*
 * Click handler that sets the loading state to true and then launches a ShowToastAction coroutine
 * in the given scope. The coroutine receives the context, both callbacks, the error state, the
 * request id, the loading state, the items and the selection.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class LaunchSuspendAction implements Function0 {
    public final CoroutineScope scope;
    public final MutableState loading;
    public final Context context;
    public final Function0 onSuccess;
    public final Function0 onFailure;
    public final MutableState errorState;
    public final long requestId;
    public final MutableState items;
    public final MutableState selection;

    public LaunchSuspendAction(CoroutineScope coroutineScope, MutableState loadingState, Context context, Function0 onSuccess, Function0 onFailure, MutableState errorState, long requestId, MutableState items, MutableState selection) {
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
        // Loading is set to true before the launch, so observers of the state see it change as
        // soon as the click is handled.
        Boolean loadingSuccess = Boolean.TRUE;
        MutableState mutableState = this.loading;
        mutableState.setValue(loadingSuccess);
        ShowToastAction showToastAction = new ShowToastAction(this.context, this.onSuccess, this.onFailure, this.errorState, this.requestId, mutableState, this.items, this.selection, null);
        // With an empty context and the default start mode, the coroutine runs in the scope's own
        // context and is scheduled at once. invoke returns without waiting for the coroutine.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, showToastAction);
        return Unit.INSTANCE;
    }
}
