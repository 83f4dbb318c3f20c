/*
 * Replays one HudPreviewRoute call with a stored label, content and changed flags when Compose
 * invokes this lambda with a Composer; the second invoke argument is ignored.
 */
package app.glasses2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextComposeWrapper implements Function2 {
    public final Function0 content;
    public final String label;
    public final int changedFlags;
    public final int variant;

    /**
     * The first int is the changed flags and the second is the variant.
     */
    public TextComposeWrapper(int i, int i2, Function0 content, String label) {
        this.variant = i2;
        this.label = label;
        this.content = content;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // All three branches make the same call, so the variant does not change behaviour.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // Bit 0 is ORed into the flags to force recomposition, as in the other wrappers,
                // then normalised by updateChangedFlags.
                HudPreviewCardKt.HudPreviewRoute(this.label, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                HudPreviewCardKt.HudPreviewRoute(this.label, this.content, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                HudPreviewCardKt.HudPreviewRoute(this.label, this.content, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
