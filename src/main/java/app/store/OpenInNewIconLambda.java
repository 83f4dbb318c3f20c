/*
 * Draws the auto-mirrored outlined open-in-new icon at size 19 with no content description, as a
 * stateless content block shared through INSTANCE. UpdateDialogLambdas wraps it under the same key
 * that it passes to traceEventStart.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.outlined.OpenInNewKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class OpenInNewIconLambda implements Function2 {
    public static final OpenInNewIconLambda INSTANCE = new OpenInNewIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // Keeps the earlier icon when the caller reports no change and the composer may skip.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1825910579, changed, -1, "com.belvidex.phone.store.ComposableSingletons$UpdateDialogKt.lambda-2.<anonymous> (UpdateDialog.kt:261)");
            }
            // Being the auto-mirrored variant, the icon is flipped in right-to-left layouts.
            IconKt.Icon_ww6aTOc(OpenInNewKt.getOpenInNew(Icons.AutoMirrored.Outlined.INSTANCE), (String) null, SizeKt.size_3ABfNKs(Modifier.Companion, 19f), 0L, composer, 432, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
