/*
 * Holds every argument of one ComposeLogView.Content call so the call can be replayed with the
 * same values. invoke casts its first argument to the Composer and calls Content again. The switch
 * on kind has three branches that run identical code, so the result is the same for any kind.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class RecomposeContentLambda implements Function2 {
    public final int kind;
    public final ChatMessage session;
    public final Function0 header;
    public final Function0 body;
    public final boolean showHeader;
    public final Function0 footer;
    public final boolean showFooter;
    public final Function0 actions;
    /**
     * showActions fills the same parameter that ChatModuleContent fills with isEnabled.
     */
    public final boolean showActions;
    /**
     * These are the flags captured from the original call. invoke uses them and ignores its own
     * second argument.
     */
    public final int changedFlags;

    public RecomposeContentLambda(ChatMessage session, Function0 header, Function0 body, boolean showHeader, Function0 footer, boolean showFooter, Function0 actions, boolean showActions, int changedFlags, int kind) {
        this.kind = kind;
        this.session = session;
        this.header = header;
        this.body = body;
        this.showHeader = showHeader;
        this.footer = footer;
        this.showFooter = showFooter;
        this.actions = actions;
        this.showActions = showActions;
        this.changedFlags = changedFlags;
    }

    @Override // functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // Bit 0 is set on the captured flags before
                // RecomposeScopeImplKt.updateChangedFlags adjusts them for the replayed call. For
                // example, captured flags 6 become 7 before that step.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ComposeLogView.Content(this.session, this.header, this.body, this.showHeader, this.footer, this.showFooter, this.actions, this.showActions, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ComposeLogView.Content(this.session, this.header, this.body, this.showHeader, this.footer, this.showFooter, this.actions, this.showActions, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ComposeLogView.Content(this.session, this.header, this.body, this.showHeader, this.footer, this.showFooter, this.actions, this.showActions, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
