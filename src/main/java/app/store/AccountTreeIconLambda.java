/*
 * Draws the filled account-tree icon from the Material icon set as composable content. The icon is
 * 18 dp, tinted with AppColors.iconColor() and described by the session_trace_cd string resource.
 * It holds no state, so the single INSTANCE can be passed wherever this content is needed; invoke
 * takes the Composer and the change flags and returns Unit.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.AccountTreeKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AccountTreeIconLambda implements Function2 {
    public static final AccountTreeIconLambda INSTANCE = new AccountTreeIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int flags = ((Number) obj2).intValue();
        // When the low two flag bits equal 2 and the composer reports it may skip, the whole body
        // is skipped, including the string lookup.
        if ((flags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1947797885, flags, -1, "com.belvidex.phone.store.ComposableSingletons$ChatSessionsDialogKt.lambda-12.<anonymous> (ChatSessionsDialog.kt:523)");
            }
            IconKt.Icon_ww6aTOc(AccountTreeKt.getAccountTree(Icons.Filled.INSTANCE),
                    StringResources_androidKt.stringResource(R.string.session_trace_cd, composer, 0),
                    SizeKt.size_3ABfNKs(Modifier.Companion, 18f),
                    AppColors.iconColor(), composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
