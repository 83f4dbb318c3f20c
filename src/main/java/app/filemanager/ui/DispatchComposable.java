/*
 * Restart body that re-invokes one of two composables taking a callback and a content function,
 * chosen by which constructor was used. Both targets receive the callback first, then the content,
 * the composer, and the flags with bit 0 set.
 */
package app.filemanager.ui;

import app.store.ProactivePanel2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DispatchComposable implements Function2 {
    public final int mode;
    public final Function0 action;
    public final Function1 content;
    public final int flags;

    /**
     * Taking the callback before the content selects mode 1, which shows
     * ProactivePanel2.showDigestWhitelistDialog.
     */
    public DispatchComposable(Function0 clickAction, Function1 function1, int i) {
        this.mode = 1;
        this.action = clickAction;
        this.content = function1;
        this.flags = i;
    }

    /**
     * Taking the content before the callback selects mode 0, which shows DetailRow.detailPrompt.
     * Swapping the argument order therefore changes the target.
     */
    public DispatchComposable(Function1 function1, Function0 clickAction, int i) {
        this.mode = 0;
        this.content = function1;
        this.action = clickAction;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Only mode 0 has its own case; mode 1 reaches the default branch.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                Function1 function1 = this.content;
                DetailRow.detailPrompt(this.action, function1, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                Function1 function12 = this.content;
                ProactivePanel2.showDigestWhitelistDialog(this.action, function12, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
