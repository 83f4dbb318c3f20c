/*
 * Recompose entry that calls FlagRowKt.FlagRow again with the arguments captured from its first
 * call. Compose invokes it with a composer when the row's scope must be redrawn. The incoming
 * changed value is unboxed and then dropped. The stored changed flags are passed through
 * updateChangedFlags with the lowest bit set, which is the Compose marker for a forced
 * recomposition.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class FlagsComposeLambda implements kotlin.jvm.functions.Function2 {

    public final String title;

    public final boolean selected;

    public final boolean enabled;

    public final boolean highlighted;

    public final kotlin.jvm.functions.Function2 content;

    public final Modifier modifier;

    public final kotlin.jvm.functions.Function0 onClick;

    /**
     * Changed flags from the first call. Only the forced bit is added before reuse.
     */
    public final int changed;

    /**
     * Default-parameter mask from the first call, passed through unchanged so FlagRow fills in the
     * same defaults again.
     */
    public final int defaults;

    public FlagsComposeLambda(String title, boolean selected, boolean enabled, boolean highlighted, kotlin.jvm.functions.Function2 content, Modifier modifier, kotlin.jvm.functions.Function0 onClick, int changed, int defaults) {
        this.title = title;
        this.selected = selected;
        this.enabled = enabled;
        this.highlighted = highlighted;
        this.content = content;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        FlagRowKt.FlagRow(this.title, this.selected, this.enabled, this.highlighted, this.content, this.modifier, this.onClick, composer, flags, this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
