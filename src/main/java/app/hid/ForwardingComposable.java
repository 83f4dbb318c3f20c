/*
 * Stores the arguments of a row composable so the recompose scope can replay it. Kind 0 calls
 * HidGamepadScreens.DeviceRow and any other kind calls AskUserComposables.optionRow, both with the
 * same title, subtitle, selected, enabled and onClick values. The second argument of invoke is
 * unboxed and ignored.
 */
package app.hid;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.agent.AskUserComposables;

// Restart lambda that re-invokes DeviceRow or optionRow with updated change flags
public final class ForwardingComposable implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String title;
    public final String subtitle;
    public final boolean selected;
    public final boolean enabled;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changed;

    public ForwardingComposable(String title, String subtitle, boolean selected, boolean enabled, kotlin.jvm.functions.Function0 onClick, int changed, int kind) {
        this.kind = kind;
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // In both branches, changed | 1 sets the lowest bit of the stored mask before
        // updateChangedFlags adjusts it for the replayed call.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                HidGamepadScreens.DeviceRow(this.title, this.subtitle, this.selected, this.enabled, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                AskUserComposables.optionRow(this.title, this.subtitle, this.selected, this.enabled, this.onClick, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
