/*
 * Composable body that draws a text button. Its click handler is a RuleActionTask built from the
 * captured context, rule object, callback and six mutable states. The handler is remembered in the
 * composer and rebuilt only when the context, rule object or callback change, or when nothing has
 * been stored yet. The button label is the shared ComposableSingletons.lambda9.
 */
package app.store;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.glasses2.AmbientRule;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RuleEditorButton implements Function2 {
    public final Context context;
    public final Function1 callback;
    /**
     * The mutable states are handed to the click task and are not read while composing. A change
     * to them alone does not rebuild the handler or recompose this body.
     */
    public final MutableState hostState;
    public final MutableState tokenState;
    public final MutableState portState;
    public final AmbientRule manager;
    public final MutableState draftState;
    public final MutableState enabledState;
    public final MutableState errorState;

    public RuleEditorButton(Context context, AmbientRule ambientRuleManager, Function1 callback, MutableState draftState, MutableState hostState, MutableState portState, MutableState tokenState, MutableState enabledState, MutableState errorState) {
        this.context = context;
        this.manager = ambientRuleManager;
        this.callback = callback;
        this.draftState = draftState;
        this.hostState = hostState;
        this.portState = portState;
        this.tokenState = tokenState;
        this.enabledState = enabledState;
        this.errorState = errorState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(734322222, intValue, -1, "com.belvidex.phone.store.HudRuleEditor.<anonymous> (HudThemeManagePage.kt:605)");
            }
            composer.startReplaceableGroup(1690887516);
            // The non-short-circuit | is needed so that every changed call runs and advances the
            // composer's slots. With ||, a later call could be skipped and the remembered values
            // would fall out of step.
            boolean changedInstance = composer.changedInstance(this.context) | composer.changed(this.manager) | composer.changed(this.callback);
            Object rememberedValue = composer.rememberedValue();
            // The empty marker means nothing has been remembered in this slot yet, which is the
            // case on the first composition.
            if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                MutableState portState = this.portState;
                MutableState tokenState = this.tokenState;
                Context context = this.context;
                AmbientRule ambientRuleManager = this.manager;
                Function1 callback = this.callback;
                MutableState draftState = this.draftState;
                MutableState hostState = this.hostState;
                MutableState enabledState = this.enabledState;
                MutableState errorState = this.errorState;
                rememberedValue = new RuleActionTask(context, ambientRuleManager, callback, draftState, hostState, portState, tokenState, enabledState, errorState);
                composer.updateRememberedValue(rememberedValue);
            }
            // Across recompositions with unchanged keys, this is the same instance, so the button
            // receives an identical onClick.
            Function0 onClick = (Function0) rememberedValue;
            composer.endReplaceableGroup();
            // Only the click handler and the label lambda are supplied. The other arguments are
            // left as null or false.
            ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, ComposableSingletons.lambda9, composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
