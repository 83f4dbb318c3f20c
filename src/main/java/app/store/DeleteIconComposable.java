/*
 * Stateless composable that draws the filled delete icon at 16 dp. It uses the localized delete
 * string as its content description and AppColors.contentColor as its tint. One shared INSTANCE
 * serves every use.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import app.text.AppColors;

public final class DeleteIconComposable implements Function2 {
    public static final DeleteIconComposable INSTANCE = new DeleteIconComposable();

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int $changed = ((Number) o1).intValue();
        // The body is skipped when the changed mask's low two bits are 2 and the composer permits
        // skipping. Nothing here depends on parameters, so a skipped pass keeps the earlier icon.
        if (($changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(730619904, $changed, -1, "com.demoapp.phone.store.ComposableSingletons$ChatSessionsDialogKt.lambda-21.<anonymous> (ChatSessionsDialog.kt:676)");
            }
            ImageVector icVector$iv = DeleteKt.getDelete(Icons.Filled.INSTANCE);
            // The description is fetched through stringResource inside composition, so it follows
            // the current configuration's strings.
            String strStringResource = StringResources_androidKt.stringResource(R.string.delete, composer, 0);
            long jContentColor = AppColors.contentColor();
            // size_3ABfNKs fixes both width and height at 16 dp, the same size the edit icon uses.
            IconKt.Icon_ww6aTOc(icVector$iv, strStringResource, SizeKt.size_3ABfNKs(Modifier.Companion, 16f), jContentColor, composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
