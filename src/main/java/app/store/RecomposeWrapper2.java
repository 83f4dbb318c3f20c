/*
 * Calls one of two composables again with arguments captured at construction: variant 0 draws a
 * PlanEntryRow from a PlanEntry, and variant 1 runs bubbleAppear around a ComposableLambda. Each
 * constructor fixes its own variant, so content always holds the type its branch casts to. The int
 * passed to invoke is dropped in favour of the stored flags.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import app.agent.PlanEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RecomposeWrapper2 implements Function2 {
    public final int variant;
    public final Object content;
    public final boolean active;
    public final int changed;

    public RecomposeWrapper2(PlanEntry content, boolean active, int changed) {
        this.variant = 0;
        this.content = content;
        this.active = active;
        this.changed = changed;
    }

    public RecomposeWrapper2(boolean active, ComposableLambda content, int changed) {
        this.variant = 1;
        this.active = active;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        Composer composer = (Composer) obj;
        Integer integer = (Integer) obj2;
        switch (variant) {
            case 0: {
                integer.intValue();
                // Force recomposition of the wrapped content
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ComposeLogView.PlanEntryRow((PlanEntry) this.content, this.active, composer, updatedFlags);
                return Unit.INSTANCE;
            }
            default: {
                // getClass serves only to throw if the boxed flags are null, matching the unboxing
                // in case 0. Its result is unused.
                integer.getClass();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ComposableLambda composableLambda = (ComposableLambda) (Function2) this.content;
                ChatScreenKt.bubbleAppear(this.active, composableLambda, composer, updatedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
