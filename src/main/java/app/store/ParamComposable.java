/*
 * Function that composes a ChatFileCard again from its captured text, value text and image
 * extension, using the changed flags saved when it was built.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ParamComposable implements Function2 {
    public final int id;
    public final String text;
    public final String valueText;
    public final Integer imageExt;
    public final int localFlags;

    public ParamComposable(String text, String valueText, Integer imageExt, int localFlags, int id) {
        this.id = id;
        this.text = text;
        this.valueText = valueText;
        this.imageExt = imageExt;
        this.localFlags = localFlags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        ((Integer) o1).intValue();
        switch (this.id) {
            case 0: {
                // OR-ing 1 into the saved flags sets the lowest bit before updateChangedFlags
                // adjusts the mask. For example, saved flags of 4 go in as 5.
                int $dirty = RecomposeScopeImplKt.updateChangedFlags(this.localFlags | 1);
                ChatFileCardKt.ChatFileCard(this.text, this.valueText, this.imageExt, composer, $dirty);
                return Unit.INSTANCE;
            }
            default: {
                int $dirty2 = RecomposeScopeImplKt.updateChangedFlags(this.localFlags | 1);
                ChatFileCardKt.ChatFileCard(this.text, this.valueText, this.imageExt, composer, $dirty2);
                return Unit.INSTANCE;
            }
        }
    }
}
