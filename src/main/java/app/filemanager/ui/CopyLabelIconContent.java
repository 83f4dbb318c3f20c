/*
 * Draws the outlined file-copy icon with the content description "Copy" as a stateless composable
 * lambda shared through a single instance.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.FileCopyKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/* compiled from: FileManagerActivity.kt */
public final class CopyLabelIconContent implements kotlin.jvm.functions.Function2 {
    public static final CopyLabelIconContent INSTANCE = new CopyLabelIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skipping happens only when the low two bits of the flags equal 2 and the composer allows
        // it. Otherwise the icon is emitted afresh.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The trace start and end sit in matching guarded blocks around the icon, so a trace
            // section brackets exactly its emission.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1225350408, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-6.<anonymous> (FileManagerActivity.kt:417)");
            }
            IconKt.Icon_ww6aTOc(FileCopyKt.getFileCopy(Icons.Outlined.INSTANCE), "Copy", null, 0, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
