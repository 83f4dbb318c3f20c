/*
 * Captures a call to ChatArtifactChipKt.ArtifactChips. invoke receives a Composer and re-runs that
 * call with the stored items, modifier and changed flags.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ListContentWrapper implements Function2 {
    public final int changed;
    public final Modifier modifier;
    public final List items;
    public final int variant;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (variant) {
            case 0:
                // Sets the lowest bit of the captured flags and passes the result through
                // updateChangedFlags before handing it to ArtifactChips.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                ChatArtifactChipKt.ArtifactChips(items, modifier, (Composer) obj, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                ChatArtifactChipKt.ArtifactChips(items, modifier, (Composer) obj, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }

    /**
     * Mind the argument order: the third parameter is the changed flags and the fourth is the
     * variant.
     */
    public ListContentWrapper(List list, Modifier modifier, int i, int i2) {
        this.variant = i2;
        this.items = list;
        this.modifier = modifier;
        this.changed = i;
    }
}
