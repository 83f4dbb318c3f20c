/*
 * Draws a filled description icon, 20 units square, in the accent color as a composable body. It
 * captures no state, so the single shared INSTANCE serves every caller.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DescriptionKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DescriptionIconLambda implements Function2 {
    /**
     * A stateless shared instance. Creating new ones would add nothing, since invoke reads no
     * fields.
     */
    public static final DescriptionIconLambda INSTANCE = new DescriptionIconLambda();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // When the low two bits of the changed flags equal 2 and the composer is skipping, the
        // group is jumped over and the previous icon is kept.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace calls run only while a trace is in progress. Each start is matched by the end
            // call after the icon.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(306385465, intValue, -1, "com.belvidex.phone.store.ComposableSingletons$ChatBottomPanelsKt.lambda-3.<anonymous> (ChatBottomPanels.kt:547)");
            }
            IconKt.Icon_ww6aTOc(DescriptionKt.getDescription(Icons.Filled.INSTANCE), null, SizeKt.size_3ABfNKs(Modifier.Companion, 20f), AppColors.accentColor(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
