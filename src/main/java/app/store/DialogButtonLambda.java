/*
 * Composable content for a dialog's action button, with two behaviours picked by kind. Both
 * branches build a ChatActions click callback and keep it in the composer's remembered slot, so
 * recomposition reuses it until its keys change. Kind 0 then emits a filled Button gated on a
 * non-blank name; any other kind emits a TextButton labelled by LambdaSingletons.lambdaC. The
 * captured states are only handed on to ChatActions: this class reads nameState's value and writes
 * no state.
 */
package app.store;

import android.content.Context;

import androidx.compose.compiled.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.agent.KnowledgeDocInfo;
import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DialogButtonLambda implements Function2 {
    /**
     * 0 selects the Button branch; every other value, including the 1 set by the CoroutineScope
     * constructor, runs the default branch.
     */
    public final int kind;
    /**
     * owner, dataSlot and dataState are typed Object because the two constructors store different
     * types in them; each branch casts them back to the types its constructor stored.
     */
    public final Object owner;
    public final Object dataSlot;
    public final Object dataState;
    public final MutableState nameState;
    public final MutableState textState;
    public final MutableState loadingState;

    /**
     * Kind 1 (default branch): owner is a CoroutineScope, dataSlot a Context and dataState a
     * KnowledgeDocInfo, and the branch casts them back to these types.
     */
    public DialogButtonLambda(Context context, MutableState nameState, MutableState textState,
                              MutableState loadingState, KnowledgeDocInfo dataState, CoroutineScope owner) {
        this.kind = 1;
        this.owner = owner;
        this.dataSlot = context;
        this.dataState = dataState;
        this.nameState = nameState;
        this.textState = textState;
        this.loadingState = loadingState;
    }

    /**
     * Kind 0: owner is kotlin.jvm.functions.Function1, and dataSlot and dataState are MutableState. Pairing a constructor
     * with the other branch's casts would throw ClassCastException.
     */
    public DialogButtonLambda(kotlin.jvm.functions.Function1 owner, MutableState nameState, MutableState textState,
                              MutableState loadingState, MutableState dataSlot, MutableState dataState) {
        this.kind = 0;
        this.owner = owner;
        this.nameState = nameState;
        this.textState = textState;
        this.loadingState = loadingState;
        this.dataSlot = dataSlot;
        this.dataState = dataState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int flags = ((Number) obj2).intValue();
                // Unchanged flags (low two bits 2) together with a skipping composer leave the
                // button as it was; otherwise the whole block below runs.
                if ((flags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(463797780, flags, -1, "com.belvidex.phone.store.GroupEditorDialog.<anonymous> (ChatSessionsDialog.kt:914)");
                    }
                    // The replaceable group brackets the remembered-value read and write, so they
                    // sit at a fixed position in the composer's slots.
                    composer.startReplaceableGroup(-331386937);
                    // Only owner is compared here. A new owner rebuilds the action, while new
                    // instances of the other captured states arriving with the same owner keep the
                    // earlier action.
                    boolean invalid = composer.changed(this.owner);
                    Object rememberedValue = composer.rememberedValue();
                    // getEmpty() marks a slot that was never written, so the first composition
                    // always builds the action.
                    if (invalid || rememberedValue == Composer.Companion.getEmpty()) {
                        Function0 action = new ChatActions((kotlin.jvm.functions.Function1) this.owner, this.nameState, this.textState, this.loadingState,
                                (MutableState) this.dataSlot, (MutableState) this.dataState, 2);
                        composer.updateRememberedValue(action);
                        rememberedValue = action;
                    }
                    // rememberedValue() returns Object, so the cast restores the callback type
                    // whether the action was just built or reused.
                    Function0 actionCallback = (Function0) rememberedValue;
                    composer.endReplaceableGroup();
                    // The button is enabled only while isBlank returns false for the current name
                    // value.
                    ButtonKt.Button(actionCallback, null, !kotlin.text.StringsKt.isBlank((String) this.nameState.getValue()), null,
                            ButtonDefaults.INSTANCE.buttonColors_ro_MJ88(AppColors.containerColor(),
                                    AppColors.contentColor(), 0, 0, composer, ButtonDefaults.$stable << 12, 12), null, null, null,
                            null, ButtonContentLambda.buttonContent, composer, 805306368, 490);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int flags2 = ((Number) obj2).intValue();
                if ((flags2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1495479862, flags2, -1, "com.belvidex.phone.store.KbManageDialog.<anonymous>.<anonymous> (KbManageDialog.kt:276)");
                    }
                    composer2.startReplaceableGroup(1479316443);
                    // The single | runs all three comparisons on every pass, which keeps the
                    // composer's recorded keys aligned. owner and dataSlot are compared by
                    // instance, and the document by changed().
                    boolean invalid2 = composer2.changedInstance(this.owner) | composer2.changedInstance(this.dataSlot) | composer2.changed((KnowledgeDocInfo) this.dataState);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (invalid2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        // Unlike case 0, this uses the Context-first ChatActions constructor and
                        // passes the scope last.
                        Function0 action2 = new ChatActions((Context) this.dataSlot, this.nameState, this.textState,
                                this.loadingState, (KnowledgeDocInfo) this.dataState, (CoroutineScope) this.owner);
                        composer2.updateRememberedValue(action2);
                        rememberedValue2 = action2;
                    }
                    Function0 actionCallback2 = (Function0) rememberedValue2;
                    composer2.endReplaceableGroup();
                    ButtonKt.TextButton(actionCallback2, null, false, null, null, null, null, null, null,
                            LambdaSingletons.lambdaC, composer2, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
