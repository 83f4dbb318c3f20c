/*
 * Recomposition callback that redraws one of two composables with its captured arguments. Kind 0
 * calls SettingsScreenKt.leadingIcon with an ImageVector and the long. Any other kind calls
 * ChatMarkdown.render with a BulletBlock and the same long. The int that Compose passes in is
 * unboxed but not used; the captured flags are used instead.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.store.BulletBlock;
import app.store.ChatMarkdown;

public final class ItemContent implements kotlin.jvm.functions.Function2 {
    // 0 renders a leading icon, other values render a bullet
    public final int kind;
    public final Object $item;
    public final long $subtitle;
    public final int $$dirty;

    public ItemContent(Object obj, long j, int i, int i2) {
        this.kind = i2;
        this.$item = obj;
        this.$subtitle = j;
        this.$$dirty = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (kind) {
            case 0: {
                // OR-ing 1 sets the lowest bit of the captured flags before they are refreshed.
                // $item must hold the type that this kind casts to, or the call throws
                // ClassCastException.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$dirty | 1);
                SettingsScreenKt.leadingIcon((ImageVector) this.$item, this.$subtitle, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$dirty | 1);
                ChatMarkdown.render((BulletBlock) this.$item, this.$subtitle, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
