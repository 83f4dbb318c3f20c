/*
 * Composable content for a filled button. It remembers a SwitchAction built from 22, the session
 * and sessionState, and passes it to Button as the click handler, with AppColors background and
 * content colours and ButtonContentLambda.buttonContent as the label. The button is disabled while
 * busy is true.
 */
package app.store;

import androidx.compose.compiled.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.chat.SwitchAction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.text.AppColors;

public final class ClearSessionButtonContent implements Function2 {
    public final ChatSessionMeta session;
    public final boolean busy;
    public final MutableState sessionState;

    public ClearSessionButtonContent(ChatSessionMeta session, boolean busy, MutableState sessionState) {
        this.session = session;
        this.busy = busy;
        this.sessionState = sessionState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changedFlags = ((Number) obj2).intValue();
        // The group is skipped when bits 0–1 equal 2 and the composer allows skipping, which means
        // no input changed since the last composition.
        if ((changedFlags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(42898989, changedFlags, -1, "com.belvidex.phone.store.ChatSessionsDialog.<anonymous>.<anonymous> (ChatSessionsDialog.kt:330)");
        }
        composer.startReplaceableGroup(1140693637);
        ChatSessionMeta session = this.session;
        // Only the session is part of the key. A different session rebuilds the SwitchAction,
        // while a new sessionState alone keeps the old one.
        boolean changed = composer.changed(session);
        Object remembered = composer.rememberedValue();
        if (changed || remembered == Composer.Companion.getEmpty()) {
            remembered = new SwitchAction(22, session, this.sessionState);
            composer.updateRememberedValue(remembered);
        }
        Function0 onClick = (Function0) remembered;
        composer.endReplaceableGroup();
        // buttonColors takes the background and content colours from AppColors and 0L in its other
        // two colour slots. ButtonDefaults.$stable shifted left by 12 fills its changed flags.
        ButtonKt.Button(onClick, null, !this.busy, null, ButtonDefaults.INSTANCE.buttonColors_ro_MJ88(AppColors.buttonBackground(), AppColors.buttonContent(), 0L, 0L, composer, ButtonDefaults.$stable << 12, 12), null, null, null, null, ButtonContentLambda.buttonContent, composer, 805306368, 490);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
