/*
 * Compose content that draws the outlined Delete icon at 18 dp, with no content description and
 * the default tint; one shared instance serves every caller.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.DeleteKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeleteIconLambda2 implements Function2 {
    public static final DeleteIconLambda2 instance = new DeleteIconLambda2();

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // When the low two bits equal 2 and the composer is skipping, the icon is left as drawn
        // and only the group is skipped.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace events start and end only while a trace is in progress, so the pair stays
            // balanced on the branch that draws.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1910967772, changed, -1, "com.belvidex.phone.store.ComposableSingletons$AppDetailScreenKt.lambda-1.<anonymous> (AppDetailScreen.kt:296)");
            }
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.Outlined.INSTANCE), null, SizeKt.size_3ABfNKs(Modifier.Companion, 18f), 0L, composer, 432, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
