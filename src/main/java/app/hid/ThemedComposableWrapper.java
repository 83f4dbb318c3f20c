/*
 * Replays either GamepadUi.mouseActionButton or AppCardKt.AppCard with a stored title, long value
 * and function, so a recompose scope can run the call again. kind is taken directly from the
 * constructor's key. Both paths pass the stored changed mask, with its lowest bit set, through
 * updateChangedFlags.
 */
package app.hid;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import app.widgets.AppCardKt;

// Restart lambda that re-invokes mouseActionButton or AppCard with updated change flags
public final class ThemedComposableWrapper implements kotlin.jvm.functions.Function2 {
    /**
     * Only 0 selects mouseActionButton; any other key selects AppCard.
     */
    public final int kind;
    public final String title;
    public final long timeoutMs;
    /**
     * content is cast per kind: to kotlin.jvm.functions.Function0 for kind 0 and to ComposableLambda otherwise, so the
     * caller must pass the matching type.
     */
    public final kotlin.Function content;
    public final int changed;

    /**
     * The constructor does not check that content matches key, so a wrong pairing shows up only as
     * a ClassCastException when invoke runs.
     */
    public ThemedComposableWrapper(String title, long timeoutMs, kotlin.Function content,
            int changed, int key) {
        this.kind = key;
        this.title = title;
        this.timeoutMs = timeoutMs;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                GamepadUi.mouseActionButton(this.title, this.timeoutMs, (kotlin.jvm.functions.Function0) this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AppCardKt.AppCard(this.title, this.timeoutMs, (ComposableLambda) this.content, composer2, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
        }
    }
}
