/*
 * Composable content that shows the filled delete icon at 18 dp, tinted by AppColors.iconColor(),
 * with the session_delete_cd string as its content description. The stateless singleton INSTANCE
 * is the only object needed; invoke unpacks the Composer and flags and returns Unit.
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

import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeleteIconLambda3 implements Function2 {
    public static final DeleteIconLambda3 INSTANCE = new DeleteIconLambda3();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int flags = ((Number) obj2).intValue();
        // The body is skipped only when both conditions hold: the flags mark the inputs unchanged
        // (low two bits equal 2) and the composer allows skipping; otherwise the icon is emitted
        // again.
        if ((flags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-198768580, flags, -1, "com.belvidex.phone.store.ComposableSingletons$ChatSessionsDialogKt.lambda-11.<anonymous> (ChatSessionsDialog.kt:513)");
            }
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.Filled.INSTANCE),
                    StringResources_androidKt.stringResource(R.string.session_delete_cd, composer, 0),
                    SizeKt.size_3ABfNKs(Modifier.Companion, 18f),
                    AppColors.iconColor(), composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
