/*
 * Draws the auto-mirrored outlined back arrow with the content description "Back" as a composable
 * lambda that takes a Composer and change flags. The class holds no state, so one shared instance
 * serves every caller.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.outlined.ArrowBackKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/* compiled from: FileManagerActivity.kt */
public final class BackIconContent implements kotlin.jvm.functions.Function2 {
    public static final BackIconContent INSTANCE = new BackIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When the low two bits of the flags equal 2 and the composer reports it is skipping,
        // nothing is emitted again and the group's earlier output stays. Otherwise the icon is
        // emitted inside guarded trace hooks.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(787007653, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-2.<anonymous> (FileManagerActivity.kt:337)");
            }
            IconKt.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.AutoMirrored.Outlined.INSTANCE), "Back", null, 0, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
