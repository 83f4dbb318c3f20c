/*
 * Click handler that sets dialogState to null and then calls AiuiManagePageKt.launchCopyTask in
 * the captured scope. It passes copyingState, progressState and a fresh RefreshStateCoroutine.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.agent.AgentInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class ResetAndRunAction implements Function0 {
    public final AgentInfo agent;
    public final MutableState dialogState;
    public final Context context;
    public final boolean enabled;
    public final MutableState resultState;
    public final MutableState messageState;
    public final CoroutineScope scope;
    public final MutableState copyingState;
    public final MutableState progressState;

    public ResetAndRunAction(Context context, MutableState dialogState, MutableState resultState, MutableState messageState, MutableState copyingState, MutableState progressState, AgentInfo agent, CoroutineScope scope, boolean enabled) {
        this.agent = agent;
        this.dialogState = dialogState;
        this.context = context;
        this.enabled = enabled;
        this.resultState = resultState;
        this.messageState = messageState;
        this.scope = scope;
        this.copyingState = copyingState;
        this.progressState = progressState;
    }

    @Override
    public final Object invoke() {
        // The state is cleared before launching, so dialogState is already null by the time
        // launchCopyTask runs.
        this.dialogState.setValue(null);
        // A new RefreshStateCoroutine is built on every click, so no coroutine instance is shared
        // between clicks. It receives resultState and messageState, which this action never
        // touches directly.
        AiuiManagePageKt.launchCopyTask(this.scope, this.context, this.copyingState, this.progressState, new RefreshStateCoroutine(this.context, this.agent, this.enabled, this.agent, this.resultState, this.messageState));
        return Unit.INSTANCE;
    }
}
