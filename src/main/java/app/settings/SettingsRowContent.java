/*
 * Recomposition callback that redraws one addon card by passing every captured argument to
 * SettingsScreenKt.addonCard. These are the icon, title, subtitle, enabled flag, click action,
 * secondary flag, and the open and secondary-click callbacks. Only the first flag word is
 * refreshed through updateChangedFlags; $fixedDirty is passed as captured. The int from Compose is
 * unboxed and then ignored.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class SettingsRowContent implements kotlin.jvm.functions.Function2 {
    public final ImageVector $icon;
    public final String $title;
    public final String $subtitle;
    public final boolean $enabled;
    /**
     * Typed as AddonAction rather than a plain Function0, so only that type can be supplied as the
     * click handler.
     */
    public final AddonAction $onClick;
    public final boolean $secondary;
    public final kotlin.jvm.functions.Function0 $onOpen;
    public final kotlin.jvm.functions.Function0 $onSecondaryClick;
    public final int $$dirty;
    public final int $fixedDirty;

    public SettingsRowContent(ImageVector imageVector, String str, String str2, boolean z, AddonAction addonAction, boolean z2, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 action2, int i, int i2) {
        this.$icon = imageVector;
        this.$title = str;
        this.$subtitle = str2;
        this.$enabled = z;
        this.$onClick = addonAction;
        this.$secondary = z2;
        this.$onOpen = action;
        this.$onSecondaryClick = action2;
        this.$$dirty = i;
        this.$fixedDirty = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$dirty | 1);
        SettingsScreenKt.addonCard(this.$icon, this.$title, this.$subtitle, this.$enabled, this.$onClick, this.$secondary, this.$onOpen, this.$onSecondaryClick, composer, updateChangedFlags, this.$fixedDirty);
        return kotlin.Unit.INSTANCE;
    }
}
