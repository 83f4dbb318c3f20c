/*
 * Draws the outlined download icon at size 20 with no content description, as a stateless content
 * block shared through INSTANCE. UpdateDialogLambdas wraps it under the same key that it passes to
 * traceEventStart.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.DownloadKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DownloadIconLambda implements Function2 {
    public static final DownloadIconLambda INSTANCE = new DownloadIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // Keeps the earlier icon when the caller reports no change and the composer may skip.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1486043260, changed, -1, "com.belvidex.phone.store.ComposableSingletons$UpdateDialogKt.lambda-1.<anonymous> (UpdateDialog.kt:251)");
            }
            // With a null description, accessibility services get no text from the icon itself.
            IconKt.Icon_ww6aTOc(DownloadKt.getDownload(Icons.Outlined.INSTANCE), (String) null, SizeKt.size_3ABfNKs(Modifier.Companion, 20f), 0L, composer, 432, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
