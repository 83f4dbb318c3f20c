package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.CheckCircleKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stateless 20 dp outlined check-circle icon. It is shared as one instance because it captures
 * nothing.
 */
public final class CheckIconLambda implements Function2 {
    public static final CheckIconLambda instance = new CheckIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                // This trace key equals the key AppDetailComposables uses to register this
                // instance. Keep the two in step.
                ComposerKt.traceEventStart(-1595173440, changed, -1, "com.belvidex.phone.store.ComposableSingletons$AppDetailScreenKt.lambda-5.<anonymous> (AppDetailScreen.kt:365)");
            }
            IconKt.Icon_ww6aTOc(CheckCircleKt.getCheckCircle(Icons.Outlined.INSTANCE), (String) null, SizeKt.size_3ABfNKs(Modifier.Companion, 20f), 0L, composer, 432, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
