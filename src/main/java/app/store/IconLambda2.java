package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.text.AppColors;

/**
 * Draws a 16 dp icon from the held vector, tinted with the app tint colour.
 */
public final class IconLambda2 implements Function2 {
    public final IconHolder icon;

    public IconLambda2(IconHolder iconHolder) {
        this.icon = iconHolder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // Compose may skip the draw only when the low two bits equal 2 and the composer allows
        // skipping. Any other flag value forces the icon to be emitted again.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(76288667, changed, -1, "com.belvidex.phone.store.ChatModule.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:2070)");
            }
            IconKt.Icon_ww6aTOc(this.icon.vector, (String) null, SizeKt.size_3ABfNKs(Modifier.Companion, 16f), AppColors.getTintColor(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
