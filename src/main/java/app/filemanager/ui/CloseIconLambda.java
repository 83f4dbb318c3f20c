/*
 * Draws the outlined close icon as a composable body. It captures nothing, so one shared instance
 * serves every use.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.CloseKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CloseIconLambda implements Function2 {
    public static final CloseIconLambda INSTANCE = new CloseIconLambda();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The body is skipped only when the low two bits of the changed flags equal 2 and the
        // composer reports it may skip. For example, 2 with skipping on jumps to the group end,
        // while 3 or 0 always draws.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2142856749, intValue, -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-1.<anonymous> (FileManagerActivity.kt:195)");
            }
            // The content description is the fixed English word Close rather than a string
            // resource, and no modifier is applied.
            IconKt.Icon_ww6aTOc(CloseKt.getClose(Icons.Outlined.INSTANCE), "Close", (Modifier) null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
