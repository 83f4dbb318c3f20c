/*
 * Re-runs a parameterless composable on recomposition. Variant 0 redraws ComposeLogView.EmptyState
 * and any other variant redraws WebPreviewUi.WebPreviewBar, each with the stored changed flags.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentWrapper implements Function2 {
    public final int variant;
    public final int changed;

    public ContentWrapper(int changed, int variant) {
        this.variant = variant;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int variant = this.variant;
        Composer composer = (Composer) p0;
        ((Integer) p1).intValue();
        // Case 1 and the default branch make the same call, so every variant from 1 upward, and
        // any negative one, behaves identically.
        switch (variant) {
            case 0:
                // Only the captured changed value feeds updateChangedFlags, with its low bit set
                // to force the redraw.
                ComposeLogView.EmptyState(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            case 1:
                WebPreviewUi.WebPreviewBar(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            default:
                WebPreviewUi.WebPreviewBar(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
        }
    }
}
