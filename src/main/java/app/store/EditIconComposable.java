/*
 * Stateless composable that draws the filled edit icon at 16 dp. It is labelled with the localized
 * rename string and tinted with AppColors.contentColor. A single INSTANCE is shared by every use.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.EditKt;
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

public final class EditIconComposable implements Function2 {
    public static final EditIconComposable INSTANCE = new EditIconComposable();

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int $changed = ((Number) o1).intValue();
        if (($changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-953715895, $changed, -1, "com.demoapp.phone.store.ComposableSingletons$ChatSessionsDialogKt.lambda-20.<anonymous> (ChatSessionsDialog.kt:666)");
            }
            ImageVector icVector$iv = EditKt.getEdit(Icons.Filled.INSTANCE);
            // The content description uses the rename text, so accessibility services announce
            // this icon as rename rather than edit.
            String strStringResource = StringResources_androidKt.stringResource(R.string.rename, composer, 0);
            long jContentColor = AppColors.contentColor();
            // The 16 dp size modifier matches DeleteIconComposable, so both icons render at the
            // same size.
            IconKt.Icon_ww6aTOc(icVector$iv, strStringResource, SizeKt.size_3ABfNKs(Modifier.Companion, 16f), jContentColor, composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
