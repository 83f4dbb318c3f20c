/*
 * Draws the outlined content-cut icon with no content description, as a stateless composable
 * lambda shared through one instance.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.ContentCutKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/* compiled from: FileManagerActivity.kt */
public final class CutIconContent implements kotlin.jvm.functions.Function2 {
    public static final CutIconContent INSTANCE = new CutIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The body is skipped when the low two bits of the flags equal 2 and the composer is
        // skipping. Otherwise the trace hooks wrap a fresh emission of the icon.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1249332238, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-15.<anonymous> (FileManagerActivity.kt:1009)");
            }
            // A null content description leaves this icon without an accessibility label.
            IconKt.Icon_ww6aTOc(ContentCutKt.getContentCut(Icons.Outlined.INSTANCE), null, null, 0, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
