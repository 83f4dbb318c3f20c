/*
 * Recompose entry for four composables that take text and a modifier, chosen by variant: 0
 * TitleText, 1 BodyText, 2 HintText, and any other value BitmapImage. Compose calls it to redraw
 * the scope. The incoming changed argument is only type-checked. Each branch refreshes the stored
 * flags with the forced bit set, then calls its composable with the same text and modifier.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class ModifiedComposeLambda implements kotlin.jvm.functions.Function2 {

    /**
     * Example: 2 redraws HintText, while 3 or -1 fall to the default and redraw BitmapImage with
     * text as its string argument.
     */
    public final int variant;

    public final String text;

    public final Modifier modifier;

    public final int changed;

    public ModifiedComposeLambda(String str, Modifier modifier, int changed, int variant) {
        this.variant = variant;
        this.text = str;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        switch (variant) {
            case 0: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                TextBlocksKt.TitleText(this.text, this.modifier, composer, flags);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                TextBlocksKt.BodyText(this.text, this.modifier, composer, flags);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                HintTextKt.HintText(this.text, this.modifier, composer, flags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                BitmapConverter.BitmapImage(this.text, this.modifier, composer, flags);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
