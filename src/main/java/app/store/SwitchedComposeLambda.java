package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.host.AppSupport;
import app.ui.FloatRounding;

/**
 * Restart lambda that calls one of four composables again with the same two captured arguments.
 * The variant picks which one.
 */
public final class SwitchedComposeLambda implements j1.e_2 {

    public final int variant;

    public final j1.a_2 first;

    public final j1.a_2 second;

    public final int changed;

    public SwitchedComposeLambda(int changed, int variant, j1.a_2 first, j1.a_2 second) {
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
                // Bit 0 is set before updateChangedFlags so the restarted call counts as forced
                // and does not skip.
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                FloatRounding.FileChip(this.first, this.second, composer, flags);
                return V0.n_2.a;
            }
            case 1: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AppSupport.ActionButtons(this.first, this.second, composer, flags);
                return V0.n_2.a;
            }
            case 2: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AppSupport.ActionBar(this.first, this.second, composer, flags);
                return V0.n_2.a;
            }
            // Any variant outside 0 to 2 lands here and calls ItemCard.Actions.
            default: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ItemCard.Actions(this.first, this.second, composer, flags);
                return V0.n_2.a;
            }
        }
    }
}
