/*
 * Draws the outlined info icon with no content description, as a stateless composable lambda
 * reached through one shared instance.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.InfoKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/* compiled from: FileManagerActivity.kt */
public final class InfoIconContent implements kotlin.jvm.functions.Function2 {
    public static final InfoIconContent INSTANCE = new InfoIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // If the low two bits of the flags equal 2 and the composer reports skipping, the group is
        // jumped over. Otherwise the icon is emitted between the guarded trace start and end.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(243852080, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-17.<anonymous> (FileManagerActivity.kt:1021)");
            }
            // With a null content description, the icon carries no accessibility label.
            IconKt.Icon_ww6aTOc(InfoKt.getInfo(Icons.Outlined.INSTANCE), null, null, 0, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
