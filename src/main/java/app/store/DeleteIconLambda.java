/*
 * Shared composable that draws the filled delete icon at 18 dp. Its content description is the
 * localized kb_delete string, and its tint comes from AppColors.iconTint().
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.belvidex.phone.R;

import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeleteIconLambda implements Function2 {
    public static final DeleteIconLambda INSTANCE = new DeleteIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int i = ((Number) obj2).intValue();
        // When the low two bits of the changed flags equal 2 and the composer allows skipping,
        // nothing is drawn. For example, i = 2 with skipping skips the group, while i = 3 draws.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // Trace calls run only while a trace is in progress, and each start is matched by
                // the traceEventEnd below.
                ComposerKt.traceEventStart(-664189156, i, -1, "com.belvidex.phone.store.ComposableSingletons$KbManageDialogKt.lambda-1.<anonymous> (KbManageDialog.kt:245)");
            }
            // The string resource is resolved through the composer on every composition, so the
            // description follows the current locale.
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.Filled.INSTANCE), StringResources_androidKt.stringResource(R.string.kb_delete, composer, 0), SizeKt.size_3ABfNKs(Modifier.Companion, (float) 18), AppColors.iconTint(), composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
