/*
 * Singleton composable lambda that draws the auto-mirrored outlined back arrow, with the content
 * description "Back" and the app's icon tint. It returns Unit, as the Function2 contract requires.
 */
package app.mirror;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.outlined.ArrowBackKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.text.AppColors;

public final class BackIconComposable implements kotlin.jvm.functions.Function2 {
    public static final BackIconComposable INSTANCE = new BackIconComposable();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changedFlags = ((Number) obj2).intValue();
        // When the low two bits are 2, no input changed. If the composer also allows skipping, the
        // group is skipped and nothing is drawn again.
        if ((changedFlags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace events are emitted only while a composition trace is recording. The key
            // matches the one that ComposableSingletons.backIconLambda registers.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2039526900, changedFlags, -1, "com.belvidex.phone.mirror.ComposableSingletons$ScreenMirrorActivityKt.lambda-3.<anonymous> (ScreenMirrorActivity.kt:389)");
            }
            IconKt.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.AutoMirrored.Outlined.INSTANCE), "Back", null, AppColors.iconTint(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
