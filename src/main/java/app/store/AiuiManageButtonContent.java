/*
 * Composable content for a text button. On each composition it remembers a ResetAndRunAction built
 * from the captured agent, scope, context, enabled flag and five MutableState holders, and passes
 * it to TextButton as the click handler, with ScreenLambdaHolder.textButtonLabel as the label. The
 * action is rebuilt only on the first composition or when agent, scope, context or enabled differs
 * from the last one.
 */
package app.store;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.agent.AgentInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The fields go unchanged into ResetAndRunAction. Only agent, scope, context and enabled form the
 * remember key, so replacing just the MutableState objects keeps the earlier action.
 */
public final class AiuiManageButtonContent implements Function2 {
    public final AgentInfo agent;
    public final CoroutineScope scope;
    public final Context context;
    public final boolean enabled;
    public final MutableState dialogState;
    public final MutableState resultState;
    public final MutableState messageState;
    public final MutableState copyingState;
    public final MutableState progressState;

    public AiuiManageButtonContent(Context context, MutableState dialogState, MutableState resultState, MutableState messageState, MutableState copyingState, MutableState progressState, AgentInfo agent, CoroutineScope scope, boolean enabled) {
        this.agent = agent;
        this.scope = scope;
        this.context = context;
        this.enabled = enabled;
        this.dialogState = dialogState;
        this.resultState = resultState;
        this.messageState = messageState;
        this.copyingState = copyingState;
        this.progressState = progressState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changedFlags = ((Number) obj2).intValue();
        // When bits 0–1 of the changed flags equal 2 and the composer allows skipping, no input
        // changed, so the whole group is skipped and the button is not emitted again.
        if ((changedFlags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(83461084, changedFlags, -1, "com.belvidex.phone.store.AiuiManagePage.<anonymous>.<anonymous> (AiuiManagePage.kt:281)");
        }
        composer.startReplaceableGroup(2054028005);
        // The non-short-circuit | makes every changed call run on each composition. Each call
        // compares against a stored slot and records the new value, so skipping one would misalign
        // the slots that follow.
        boolean changed = composer.changed(this.agent) | composer.changedInstance(this.scope) | composer.changedInstance(this.context) | composer.changed(this.enabled);
        Object remembered = composer.rememberedValue();
        if (changed || remembered == Composer.Companion.getEmpty()) {
            remembered = new ResetAndRunAction(this.context, this.dialogState, this.resultState, this.messageState, this.copyingState, this.progressState, this.agent, this.scope, this.enabled);
            composer.updateRememberedValue(remembered);
        }
        Function0 onClick = (Function0) remembered;
        composer.endReplaceableGroup();
        ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, ScreenLambdaHolder.textButtonLabel, composer, 805306368, 510);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
