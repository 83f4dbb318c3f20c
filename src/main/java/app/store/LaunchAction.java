/*
 * Action that, when invoked, starts a coroutine on the captured scope to apply one
 * McpServerConfig. Case 0 launches AddServerCoroutine; every other switchCase launches
 * UpdateServerCoroutine. Both get the selection state, context, config and pending state. invoke
 * returns as soon as the coroutine is launched; the add or update finishes later on the scope.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.mcp.registry.McpServerConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class LaunchAction implements Function0 {
    public final Context context;
    public final CoroutineScope scope;
    public final MutableState selectionState;
    public final McpServerConfig item;
    public final MutableState pendingState;
    public final int switchCase;

    @Override
    public final Object invoke() {
        switch (this.switchCase) {
            case 0:
                // EmptyCoroutineContext adds nothing, so the coroutine runs with the scope's own
                // context. CoroutineStart.DEFAULT schedules it at once. The trailing null is the
                // coroutine's initial continuation.
                kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AddServerCoroutine(this.selectionState, this.context, this.item, this.pendingState, null));
                return Unit.INSTANCE;
            default:
                // Gets exactly the same arguments as the add case, so both coroutines share one
                // selection and pending state.
                kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UpdateServerCoroutine(this.selectionState, this.context, this.item, this.pendingState, null));
                return Unit.INSTANCE;
        }
    }

    public LaunchAction(CoroutineScope coroutineScope, MutableState mutableState, Context context, McpServerConfig mcpServerConfig, MutableState mutableState2, int i) {
        // The switchCase argument comes last in the constructor but chooses between add and update
        // in invoke.
        this.switchCase = i;
        this.scope = coroutineScope;
        this.selectionState = mutableState;
        this.context = context;
        this.item = mcpServerConfig;
        this.pendingState = mutableState2;
    }
}
