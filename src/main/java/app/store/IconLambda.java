/*
 * Acts as a restart lambda for composables that take only a Modifier. When invoked with a
 * Composer, it calls the chosen composable again using the stored modifier and the forced stored
 * flags. Case 0 calls StoreIcon.Icon; every other switchCase calls AiuiDemoCard.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import aiui.AiuiDemoCardKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconLambda implements Function2 {
    public final Modifier modifier;
    public final int switchCase;
    public final int changedFlags;

    public IconLambda(Modifier modifier, int i, int i2) {
        this.switchCase = i2;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int i2;
        switch (this.switchCase) {
            case 0:
                // For example, stored flags of 2 become 3 before updateChangedFlags.
                i2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                StoreIcon.Icon(this.modifier, composer, i2);
                return Unit.INSTANCE;
            // Cases 1, 2 and default all render AiuiDemoCard with the same arguments.
            case 1:
                i2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AiuiDemoCardKt.AiuiDemoCard(this.modifier, composer, i2);
                return Unit.INSTANCE;
            case 2:
                i2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AiuiDemoCardKt.AiuiDemoCard(this.modifier, composer, i2);
                return Unit.INSTANCE;
            default:
                i2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AiuiDemoCardKt.AiuiDemoCard(this.modifier, composer, i2);
                return Unit.INSTANCE;
        }
    }
}
