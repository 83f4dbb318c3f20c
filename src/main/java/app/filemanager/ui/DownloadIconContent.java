/*
 * Draws the outlined download icon with no content description, as a stateless composable lambda
 * shared through a single instance.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.DownloadKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/* compiled from: FileManagerActivity.kt */
public final class DownloadIconContent implements kotlin.jvm.functions.Function2 {
    public static final DownloadIconContent INSTANCE = new DownloadIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // With the low two bits of the flags equal to 2 and the composer skipping, the group is
        // jumped over and its earlier output stays. Any other combination emits the icon.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(506188824, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-12.<anonymous> (FileManagerActivity.kt:990)");
            }
            // Passing null as the content description gives the icon no accessibility label.
            IconKt.Icon_ww6aTOc(DownloadKt.getDownload(Icons.Outlined.INSTANCE), null, null, 0, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
