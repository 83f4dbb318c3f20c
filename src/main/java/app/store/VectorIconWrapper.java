/*
 * Acts as a restart lambda for ChatImageCardKt.HeaderGlyph: when invoked with a Composer, it calls
 * HeaderGlyph again with the stored selected and enabled flags, icon provider, image vector and
 * text.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class VectorIconWrapper implements Function2 {
    public final boolean selected;
    public final String content;
    public final int changedFlags;
    public final boolean enabled;
    public final Function0 icon;
    public final int extraFlags;
    public final ImageVector selection;

    public VectorIconWrapper(boolean z, Function0 function0, ImageVector imageVector, String str, boolean z2, int i, int i2) {
        this.selected = z;
        this.icon = function0;
        this.selection = imageVector;
        this.content = str;
        this.enabled = z2;
        this.changedFlags = i;
        this.extraFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // Only changedFlags gets the lowest bit forced; for example, 8 becomes 9. extraFlags is
        // passed unchanged as the last argument.
        int i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        ChatImageCardKt.HeaderGlyph(this.selected, this.icon, this.selection, this.content, this.enabled, (Composer) obj, i, this.extraFlags);
        return Unit.INSTANCE;
    }
}
