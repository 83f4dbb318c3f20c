/*
 * Recomposition callback for two composables that take a text and an action. Kind 0 redraws
 * envInstallProgress, and any other kind redraws ChatImageCardKt.labelButton. The two captured int
 * flags swap roles between the branches. Kind 0 refreshes $$dirty through updateChangedFlags and
 * passes $$changed$outer unchanged, while the button branches refresh $$changed$outer and pass
 * $$dirty unchanged.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.store.ChatImageCardKt;

public final class LabelContent implements kotlin.jvm.functions.Function2 {
    // 0 renders the install progress, other values render a labelled button
    public final int kind;
    public final String $text;
    public final kotlin.jvm.functions.Function0 $action;
    public final int $$changed$outer;
    public final int $$dirty;

    /**
     * General constructor, with the kind as its third int. The four-argument form below fixes kind
     * to 0.
     */
    public LabelContent(int i, int i2, int i3, kotlin.jvm.functions.Function0 action, String str) {
        this.kind = i3;
        this.$text = str;
        this.$action = action;
        this.$$changed$outer = i;
        this.$$dirty = i2;
    }

    /**
     * Install-progress constructor; kind is always 0 here.
     */
    public LabelContent(int i, int i2, kotlin.jvm.functions.Function0 action, String str) {
        this.kind = 0;
        this.$text = str;
        this.$$changed$outer = i;
        this.$action = action;
        this.$$dirty = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (kind) {
            case 0: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$dirty | 1);
                String str = this.$text;
                SettingsScreenKt.envInstallProgress(this.$$changed$outer, updateChangedFlags, composer, this.$action, str);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                // Case 1 and the default case are identical, so every kind other than 0 draws the
                // same button.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed$outer | 1);
                String str = this.$text;
                kotlin.jvm.functions.Function0 action = this.$action;
                ChatImageCardKt.labelButton(updateChangedFlags, this.$$dirty, composer, action, str);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed$outer | 1);
                String str = this.$text;
                kotlin.jvm.functions.Function0 action = this.$action;
                ChatImageCardKt.labelButton(updateChangedFlags, this.$$dirty, composer, action, str);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
