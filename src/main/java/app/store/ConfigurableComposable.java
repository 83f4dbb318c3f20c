/*
 * Captures every argument of a session row and, when invoked with a composer, calls
 * ChatSessionsDialogs.SessionRow again with them. The changed value passed to invoke is only cast
 * to Integer and otherwise ignored. The flags stored at construction are used instead, with their
 * lowest bit set and passed through updateChangedFlags.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ConfigurableComposable implements Function2 {
    public final ChatSessionMeta config;
    public final boolean enabled;
    public final Function0 onCancel;
    public final Function0 onClick;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final Function0 onLongClick;
    public final Function0 onReset;
    public final boolean selected;
    /**
     * Flags from the original call. invoke ORs in bit 1 and runs the result through
     * updateChangedFlags before handing it on, so the stored value itself is never changed.
     */
    public final int changedFlags;

    public ConfigurableComposable(ChatSessionMeta config, boolean enabled, boolean selected, Function0 onClick, Function0 onLongClick, Function0 onDismiss, Function0 onConfirm, Function0 onCancel, Function0 onReset, int changedFlags) {
        this.config   = config;
        this.enabled  = enabled;
        this.selected = selected;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.onReset = onReset;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Example: stored flags of 6 become 7 before the update call.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        Function0 onCancel = this.onCancel;
        Function0 onReset = this.onReset;
        ChatSessionsDialogs.SessionRow(this.config, this.enabled, this.selected, this.onClick, this.onLongClick, this.onDismiss, this.onConfirm, onCancel, onReset, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
