package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.VisibilityKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stateless 20 dp outlined visibility icon, shared as one instance.
 */
public final class VisibilityIconLambda2 implements Function2 {
    public static final VisibilityIconLambda2 instance = new VisibilityIconLambda2();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                // This key equals the one AppDetailComposables registers for this instance. Change
                // both together.
                ComposerKt.traceEventStart(1232472777, changed, -1, "com.belvidex.phone.store.ComposableSingletons$AppDetailScreenKt.lambda-6.<anonymous> (AppDetailScreen.kt:376)");
            }
            IconKt.Icon_ww6aTOc(VisibilityKt.getVisibility(Icons.Outlined.INSTANCE), (String) null, SizeKt.size_3ABfNKs(Modifier.Companion, 20f), 0L, composer, 432, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
