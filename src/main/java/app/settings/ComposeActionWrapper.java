/*
 * Replays a DeveloperModeScreenKt.DeveloperModeScreen call with the stored action and
 * StoreActions, taking the Composer from invoke's first argument and recomputing the change flags
 * from the stored value.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.store.StoreActions;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart lambda that recomposes the developer mode screen.
 */
public final class ComposeActionWrapper implements Function2 {
    /**
     * Both switch arms make the same call with the same arguments, so kind selects no different
     * behavior and any value works.
     */
    public final int kind;
    public final Function0 action;
    public final StoreActions content;
    public final int changedFlags;

    /**
     * Parameter order differs from the field order: kind comes last.
     */
    public ComposeActionWrapper(Function0 action, StoreActions content, int changedFlags, int kind) {
        this.kind = kind;
        this.action = action;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        int i;
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Bit 0 is ORed into the stored flags before updateChangedFlags; the int argument
                // to invoke is unboxed and ignored.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                DeveloperModeScreenKt.DeveloperModeScreen(this.action, this.content, composer2, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                composer = (Composer) obj;
                ((Integer) obj2).intValue();
                i = this.changedFlags | 1;
                DeveloperModeScreenKt.DeveloperModeScreen(this.action, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(i));
                return Unit.INSTANCE;
        }
    }
}
