/*
 * Restart body shared by six composables that each take a label, a content function and a
 * callback, selected by an integer kind. Each branch reads the composer, sets bit 0 of the saved
 * flags and passes them through updateChangedFlags. It then calls its target with the same three
 * values in the same order. This lets one type stand for the restart of any of those calls.
 */
package app.filemanager.ui;

import app.settings.BrewImage;

import app.store.ChatSessionsDialogs;
import app.store.DigestCard;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenComposable implements Function2 {
    public final int kind;
    public final String label;
    public final Function1 contentLambda;
    public final Function0 action;
    public final int flags;

    /**
     * The last argument is the kind and the one before it is the flags. Swapping them would pick
     * another screen and pass wrong flags.
     */
    public ScreenComposable(String str, Function1 function1, Function0 clickAction, int i, int i2) {
        this.kind = i2;
        this.label = str;
        this.contentLambda = function1;
        this.action = clickAction;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Kinds map as follows: 0 detail section, 1 edit dialog, 2 digest card, 3 rename session
        // dialog, 4 move session dialog. Any other value, such as 5 or -1, shows the session
        // prompt dialog.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // With saved flags of 4, for example, the value passed on is updateChangedFlags of
                // 5.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String str = this.label;
                Function1 function1 = this.contentLambda;
                DetailRow.detailSection(str, function1, this.action, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String str2 = this.label;
                BrewImage.showEditDialog(str2, this.contentLambda, this.action, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String str3 = this.label;
                DigestCard.showDigestCard(str3, this.contentLambda, this.action, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String str4 = this.label;
                ChatSessionsDialogs.showRenameSessionDialog(str4, this.contentLambda, this.action, composer4, updateChangedFlags4);
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String str5 = this.label;
                ChatSessionsDialogs.showMoveSessionDialog(str5, this.contentLambda, this.action, composer5, updateChangedFlags5);
                return Unit.INSTANCE;
            // The default branch catches every kind outside 0 to 4, so an unexpected value still
            // shows a dialog rather than failing.
            default:
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags6 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String str6 = this.label;
                ChatSessionsDialogs.showSessionPromptDialog(str6, this.contentLambda, this.action, composer6, updateChangedFlags6);
                return Unit.INSTANCE;
        }
    }
}
