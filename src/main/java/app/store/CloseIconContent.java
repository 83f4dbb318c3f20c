/*
 * Draws the filled close icon, tinted with AppColors.getOnSurfaceColor() and labeled with the
 * R.string.dev_records_close text, as a stateless composable lambda exposed through a single
 * INSTANCE.
 */
package app.store;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import app.text.AppColors;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class CloseIconContent implements Function2 {
    public static final CloseIconContent INSTANCE = new CloseIconContent();

    @Override // functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Like the other icon lambdas, it draws unless the low two flag bits are 2 and the
        // composer is skipping.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2065842044, changed, -1, "com.belvidex.phone.store.ComposableSingletons$SessionRecordsDialogKt.lambda-2.<anonymous> (SessionRecordsDialog.kt:185)");
            }
            ImageVector close = CloseKt.getClose(Icons.Filled.INSTANCE);
            int labelRes = R.string.dev_records_close;
            // This icon has a content description, read through stringResource with the composer.
            // It passes null in the modifier position, so no size is set here.
            IconKt.Icon_ww6aTOc(close, StringResources_androidKt.stringResource(labelRes, composer, 0), null, AppColors.getOnSurfaceColor(), composer, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
