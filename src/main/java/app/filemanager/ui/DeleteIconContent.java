/*
 * Draws the outlined delete icon with no content description and a tint taken from
 * AppColors.deleteIconColor(). It is a stateless composable lambda shared through one instance.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.DeleteKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.text.AppColors;

/* compiled from: FileManagerActivity.kt */
public final class DeleteIconContent implements kotlin.jvm.functions.Function2 {
    public static final DeleteIconContent INSTANCE = new DeleteIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skipping applies only when the low two bits of the flags equal 2 and the composer allows
        // it. Otherwise the colour is fetched and the icon is drawn.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1644743569, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-16.<anonymous> (FileManagerActivity.kt:1015)");
            }
            // The colour is read each time the body runs rather than stored, so the tint follows
            // whatever AppColors.deleteIconColor() returns at that moment.
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.Outlined.INSTANCE), null, null, AppColors.deleteIconColor(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
