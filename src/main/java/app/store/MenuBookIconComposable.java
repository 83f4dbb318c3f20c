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

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.text.AppColors;

/**
 * Stateless icon content: a 20dp outlined menu-book icon tinted with the theme icon colour. One
 * shared instance exists, and ChatScreenSingletons.lambda9 wraps it.
 */
public final class MenuBookIconComposable implements Function2 {
    public static final MenuBookIconComposable instance = new MenuBookIconComposable();

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    /**
     * The low two bits of i carry the caller's change state.
     */
    public final void invoke(Composer composer, int i) {
        // Nothing changed and the composer allows skipping
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            // This trace key equals the key lambda9 is registered under in ChatScreenSingletons.
            ComposerKt.traceEventStart(-327303292, i, -1, "com.belvidex.phone.store.ComposableSingletons$ChatScreenKt.lambda-9.<anonymous> (ChatScreen.kt:2205)");
        }
        ImageVector menuBook = MenuBookKt.getMenuBook(Icons.Outlined.INSTANCE);
        long tint = AppColors.iconTint();
        Modifier modifierSize = SizeKt.size_3ABfNKs(Modifier.Companion, (float) 20);
        // A null content description makes the icon decorative, so accessibility services skip it.
        IconKt.Icon_ww6aTOc(menuBook, null, modifierSize, tint, composer, 432, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
