/*
 * Captures the arguments of a form section and replays ListUtils.formSection with them when
 * invoked with a composer. The changed argument is only checked to be an Integer. The call
 * receives the stored flags with the lowest bit set and passed through updateChangedFlags.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FormSectionLambda implements Function2 {
    public final int changedFlags;
    public final int count;
    public final boolean enabled;
    public final String hint;
    /**
     * Typed as a one-argument function despite its name, and passed on to formSection unchanged.
     */
    public final Function1 state;
    public final Function0 onChange;
    public final Function0 onSubmit;
    public final boolean readOnly;
    public final String title;

    public FormSectionLambda(String title, Function1 state, boolean enabled, int count, String hint, Function0 onChange, Function0 onSubmit, boolean readOnly, int changedFlags) {
        this.title        = title;
        this.state        = state;
        this.enabled      = enabled;
        this.count        = count;
        this.hint         = hint;
        this.onChange     = onChange;
        this.onSubmit     = onSubmit;
        this.readOnly     = readOnly;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Example: stored flags of 0 become 1 before the update call. The stored field keeps its
        // original value.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        ListUtils.formSection(this.title, this.state, this.enabled, this.count, this.hint, this.onChange, this.onSubmit, this.readOnly, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
