/*
 * Emits the filled edit icon, 18 dp square and tinted with AppColors.iconColor(). Its content
 * description is resolved from session_rename_cd through the composer each time the body runs. It
 * has no fields, so it is used through the shared INSTANCE.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.EditKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EditIconLambda implements Function2 {
    public static final EditIconLambda INSTANCE = new EditIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int flags = ((Number) obj2).intValue();
        // The body is skipped rather than re-run when the flags report unchanged input (low two
        // bits 2) and the composer is in skipping mode.
        if ((flags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-783386811, flags, -1, "com.belvidex.phone.store.ComposableSingletons$ChatSessionsDialogKt.lambda-10.<anonymous> (ChatSessionsDialog.kt:505)");
            }
            IconKt.Icon_ww6aTOc(EditKt.getEdit(Icons.Filled.INSTANCE),
                    StringResources_androidKt.stringResource(R.string.session_rename_cd, composer, 0),
                    SizeKt.size_3ABfNKs(Modifier.Companion, 18f),
                    AppColors.iconColor(), composer, 384, 0);
            // traceEventEnd runs under the same isTraceInProgress check as traceEventStart, so the
            // start and end calls stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
