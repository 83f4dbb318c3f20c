/*
 * Lets the runtime re-run a step view on recomposition by adapting the captured step and action to
 * the (composer, changed) function shape. The variant number picks between ComposeLogView.StepItem
 * and ComposeLogView.StepDetail.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.agent.AgentStep;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableWrapper implements Function2 {
    public final int variant;
    public final AgentStep step;
    public final Function0 action;
    public final int changed;

    public ComposableWrapper(AgentStep step, Function0 action, int changed, int variant) {
        this.variant = variant;
        this.step = step;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int variant = this.variant;
        Composer composer = (Composer) p0;
        ((Integer) p1).intValue();
        // Variant 0 draws the item. Every other value, not only 1, draws the detail view.
        switch (variant) {
            case 0:
                // OR-ing 1 sets the lowest changed bit, which the runtime reads as a forced
                // recomposition. The int passed into invoke is unboxed but otherwise ignored.
                ComposeLogView.StepItem(step, action, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            default:
                ComposeLogView.StepDetail(step, action, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
        }
    }
}
