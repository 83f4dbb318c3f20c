/*
 * Draws the outlined remove-red-eye icon with no content description, as a stateless composable
 * lambda that is shared through one instance.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.RemoveRedEyeKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/* compiled from: FileManagerActivity.kt */
public final class ViewIconContent implements kotlin.jvm.functions.Function2 {
    public static final ViewIconContent INSTANCE = new ViewIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skipping happens only when the low two bits of the flags equal 2 and the composer allows
        // it. Otherwise the icon is emitted within guarded trace hooks.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1641305775, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-11.<anonymous> (FileManagerActivity.kt:985)");
            }
            // With a null content description, the icon has no accessibility label.
            IconKt.Icon_ww6aTOc(RemoveRedEyeKt.getRemoveRedEye(Icons.Outlined.INSTANCE), null, null, 0, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
