/*
 * Captures the arguments of a group editor dialog: a title, a subtitle, the selected, option and
 * disabled sets, and two handlers. When invoked with a composer, it replays
 * ChatSessionsDialogs.showGroupEditorDialog with them. The changed argument is only checked to be
 * an Integer. The stored flags are used instead.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TagListSection implements Function2 {
    public final java.util.Set disabled;
    public final String subtitle;
    public final Function1 onChange;
    public final Function0 onSubmit;
    public final java.util.Set options;
    public final java.util.Set selected;
    public final String title;

    public TagListSection(String title, String subtitle, java.util.Set selected, java.util.Set options, java.util.Set disabled, Function1 onChange, Function0 onSubmit, int changedFlags) {
        this.title    = title;
        this.subtitle = subtitle;
        this.selected = selected;
        this.options  = options;
        this.disabled = disabled;
        this.onChange = onChange;
        this.onSubmit = onSubmit;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The stored flags get their lowest bit set and go through updateChangedFlags. The field
        // itself is left as constructed.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        ChatSessionsDialogs.showGroupEditorDialog(this.title, this.subtitle, this.selected, this.options, this.disabled, this.onChange, this.onSubmit, composer, updatedFlags);
        return Unit.INSTANCE;
    }

    /**
     * Declared after invoke but assigned in the constructor like the other fields, so it is set
     * before invoke can run.
     */
    public final int changedFlags;
}
