/*
 * Stateless composable that draws the outlined menu-book icon at 16 dp, tinted with
 * AppColors.accentColor and with no content description. It captures nothing, so one shared
 * instance serves every use. When the runtime reports unchanged inputs and allows skipping, it
 * jumps to the group end instead of drawing again.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.MenuBookKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MenuBookIcon implements Function2 {
    /**
     * Single shared instance; the class has no fields, so sharing it cannot leak state between
     * call sites.
     */
    public static final MenuBookIcon instance = new MenuBookIcon();

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        int intValue = ((Number) p1).intValue();
        // Low two bits equal to 2 mean unchanged inputs; combined with getSkipping, the icon is
        // left as last drawn.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2086294847, intValue, -1, "com.belvidex.phone.store.ComposableSingletons$ChatScreenKt.lambda-6.<anonymous> (ChatScreen.kt:1992)");
            }
            ImageVector menuBook = MenuBookKt.getMenuBook(Icons.Outlined.INSTANCE);
            // Read each time the body runs, so a changed accent colour appears on the next
            // recomposition that reaches this body.
            long color = AppColors.accentColor();
            // A null description leaves the icon without a spoken label for accessibility
            // services, and the size modifier fixes it at 16 dp.
            IconKt.Icon_ww6aTOc(menuBook, null, SizeKt.size_3ABfNKs(Modifier.Companion, 16f), color, composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
