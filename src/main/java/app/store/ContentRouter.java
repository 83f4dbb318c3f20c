/*
 * Replays one of four composables that share the parameters label, enabled flag and click handler.
 * The mode fixed at construction picks which one invoke calls: 0 draws a move option, 1 a kind
 * chip, 2 a list item, and any other value a filter chip.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContentRouter implements Function2 {
    public final int changedFlags;
    public final String label;
    public final Function0 onClick;
    /**
     * Set once from selectorMode. Values outside 0 to 2, including negatives, fall through to the
     * default branch. For example, 7 renders SessionTraceDialog2.filterChip.
     */
    public final int mode;
    public final boolean enabled;

    public ContentRouter(String label, boolean enabled, Function0 onClick, int changedFlags, int selectorMode) {
        this.mode     = selectorMode;
        this.label    = label;
        this.enabled  = enabled;
        this.onClick  = onClick;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.mode) {
            case 0: {
                // Every branch derives its flags in the same way, setting the lowest bit before
                // calling updateChangedFlags, so only the target composable differs between cases.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ChatSessionsDialogs.MoveOption(this.label, this.enabled, this.onClick, composer, updatedFlags);
                return Unit.INSTANCE;
            }

            case 1: {
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                HudThemeManagePageKt.kindChip(this.label, this.enabled, this.onClick, composer, updatedFlags);
                return Unit.INSTANCE;
            }

            case 2: {
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ListUtils.listItem(this.label, this.enabled, this.onClick, composer, updatedFlags);
                return Unit.INSTANCE;
            }

            default: {
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SessionTraceDialog2.filterChip(this.label, this.enabled, this.onClick, composer, updatedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
