/*
 * Recomposition callback that redraws a panel card through SettingsScreenKt.panelCard. It passes
 * the enabled flag, the Function0 and the stored composable lambda. The first flag word is
 * refreshed by updateChangedFlags, and $rowDesc is forwarded as it is.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

public final class ToggleContent implements kotlin.jvm.functions.Function2 {
    public final boolean $enabled;
    public final kotlin.jvm.functions.Function0 $label;
    /**
     * Declared as Function3 but filled from a ComposableLambda in the constructor, which lets
     * invoke cast it back.
     */
    public final kotlin.jvm.functions.Function3 $icon;
    public final int $$dirty;
    public final int $rowDesc;

    public ToggleContent(boolean z, kotlin.jvm.functions.Function0 action, ComposableLambda composableLambda, int i, int i2) {
        this.$enabled = z;
        this.$label = action;
        this.$icon = composableLambda;
        this.$$dirty = i;
        this.$rowDesc = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The second argument has already been cast to Integer and had getClass called on it,
        // which throws if it is null or of another type; its value is not used.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$dirty | 1);
        int rowDesc = this.$rowDesc;
        ComposableLambda composableLambda = (ComposableLambda) this.$icon;
        SettingsScreenKt.panelCard(this.$enabled, this.$label, composableLambda, composer, updateChangedFlags, rowDesc);
        return kotlin.Unit.INSTANCE;
    }
}
