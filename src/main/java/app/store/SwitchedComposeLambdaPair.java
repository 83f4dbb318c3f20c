/*
 * Recompose entry for two artifact composables that share the same arguments. Variant 0 redraws
 * ArtifactPreviewDialog, and any other value redraws ArtifactRow, each with the captured artifact
 * and action. The incoming changed value is only unboxed, and the stored flags are refreshed with
 * the forced bit set before the call.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.agent.Artifact;

public final class SwitchedComposeLambdaPair implements kotlin.jvm.functions.Function2 {

    /**
     * Any non-zero value, not only 1, selects ArtifactRow.
     */
    public final int variant;

    public final Artifact artifact;

    public final kotlin.jvm.functions.Function0 action;

    public final int changed;

    public SwitchedComposeLambdaPair(Artifact artifact, kotlin.jvm.functions.Function0 action, int changed, int variant) {
        this.variant = variant;
        this.artifact = artifact;
        this.action = action;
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
                ChatArtifactChipKt.ArtifactPreviewDialog(this.artifact, this.action, composer, flags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatArtifactChipKt.ArtifactRow(this.artifact, this.action, composer, flags);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
