/*
 * Stateless composable that draws the filled close icon. It uses the localized close string as its
 * content description and AppColors.contentColor as its tint. One shared INSTANCE serves every use
 * because the object holds no state.
 */
package app.store;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import app.text.AppColors;

public final class CloseIconComposable implements Function2 {
    public static final CloseIconComposable INSTANCE = new CloseIconComposable();

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int $changed = ((Number) o1).intValue();
        if (($changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(558097838, $changed, -1, "com.demoapp.phone.store.ComposableSingletons$ChatSessionsDialogKt.lambda-3.<anonymous> (ChatSessionsDialog.kt:186)");
            }
            // Unlike the delete and edit icons, no size modifier is passed here. The tint is read
            // again on each composition that is not skipped.
            IconKt.Icon_ww6aTOc(CloseKt.getClose(Icons.Filled.INSTANCE), StringResources_androidKt.stringResource(R.string.close, composer, 0), (androidx.compose.ui.Modifier) null, AppColors.contentColor(), composer, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
