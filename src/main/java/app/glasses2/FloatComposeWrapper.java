/*
 * Holds the arguments of a HudTimelineRow call and replays them when Compose invokes this lambda
 * with a Composer; the second invoke argument is ignored.
 */
package app.glasses2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FloatComposeWrapper implements Function2 {
    public final Function0 content;
    public final boolean enabled;
    public final int changedFlags;
    public final float width;
    public final Function1 onChange;

    /**
     * Parameter names differ from the fields: forward becomes width, zero becomes enabled and
     * backward becomes onChange.
     */
    public FloatComposeWrapper(float forward, boolean zero, Function1 backward, Function0 content, int changedFlags) {
        this.width = forward;
        this.enabled = zero;
        this.onChange = backward;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // ORs in bit 0 of the stored changed flags, the Compose runtime's force-recompose bit,
        // then normalises them with updateChangedFlags.
        HudPreviewCardKt.HudTimelineRow(this.width, this.enabled, this.onChange, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
