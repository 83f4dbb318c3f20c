/*
 * Draws a 20-unit filled bolt icon with no content description as a composable body that Compose
 * calls with a composer and changed flags. The tint comes from the flag captured at construction:
 * muted when active is true, accent when it is false.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.BoltKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BoltIconLambda implements Function2 {
    /**
     * Fixed at construction and read on every invoke to pick the tint.
     */
    public final boolean active;

    public BoltIconLambda(boolean active) {
        this.active = active;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // When the low two bits of the changed flags equal 2 and the composer reports it is
        // skipping, nothing is emitted and the earlier output stays in place.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(624528547, intValue, -1, "com.belvidex.phone.store.ChatModule.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:2223)");
            }
            IconKt.Icon_ww6aTOc(BoltKt.getBolt(Icons.Filled.INSTANCE), null, SizeKt.size_3ABfNKs(Modifier.Companion, 20f), this.active ? AppColors.mutedColor() : AppColors.accentColor(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
