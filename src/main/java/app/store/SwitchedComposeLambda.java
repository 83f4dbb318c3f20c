/*
 * Recompose entry for four composables that each take two callbacks, chosen by variant: 0
 * FloatRounding.FileChip, 1 AppSupport.ActionButtons, 2 AppSupport.ActionBar, and any other value
 * ItemCard.Actions. Compose calls it with a composer when the scope is invalidated. The incoming
 * changed argument is only unboxed. Every branch passes first and second in that order, with the
 * stored changed flags refreshed and the forced bit set.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.host.AppSupport;
import app.ui.FloatRounding;

public final class SwitchedComposeLambda implements kotlin.jvm.functions.Function2 {

    /**
     * Example: 1 redraws ActionButtons, while 4 or any unlisted value redraws ItemCard.Actions.
     */
    public final int variant;

    public final kotlin.jvm.functions.Function0 first;

    public final kotlin.jvm.functions.Function0 second;

    public final int changed;

    /**
     * The parameter order is changed, variant, first, second, unlike the field order; callers must
     * match it.
     */
    public SwitchedComposeLambda(int changed, int variant, kotlin.jvm.functions.Function0 first, kotlin.jvm.functions.Function0 second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (variant) {
            case 0: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                FloatRounding.FileChip(this.first, this.second, composer, flags);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AppSupport.ActionButtons(this.first, this.second, composer, flags);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AppSupport.ActionBar(this.first, this.second, composer, flags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ItemCard.Actions(this.first, this.second, composer, flags);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
