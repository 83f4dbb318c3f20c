/*
 * Restart callback that composes ChatContextChipKt.contextChip again with a stored ContextUsage,
 * click action, modifier and changed bits. It takes the Composer as its first argument and does
 * not read the second. Variant 0 and every other variant make the same call.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import app.agent.ContextUsage;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RecomposeScopeAction implements Function2 {
    public final int variant;
    public final ContextUsage usage;
    public final Function0 onClick;
    public final Modifier modifier;
    /**
     * changed holds the flags from the original call and is reused on each restart.
     */
    public final int changed;

    public RecomposeScopeAction(ContextUsage contextUsage, Function0 clickAction, Modifier modifier, int i, int i2) {
        this.variant = i2;
        this.usage = contextUsage;
        this.onClick = clickAction;
        this.modifier = modifier;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0: {
                // The lowest bit of changed is set before updateChangedFlags, and the result
                // becomes the flags for the repeated contextChip call.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                Function0 clickAction = this.onClick;
                Modifier modifier = this.modifier;
                ChatContextChipKt.contextChip(this.usage, clickAction, modifier, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                Function0 clickAction2 = this.onClick;
                Modifier modifier2 = this.modifier;
                ChatContextChipKt.contextChip(this.usage, clickAction2, modifier2, composer, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            }
        }
    }
}
