/*
 * Draws the outlined file-copy icon with no content description. It uses the same vector as
 * CopyLabelIconContent but has no "Copy" label, and it is shared through one stateless instance.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.FileCopyKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/* compiled from: FileManagerActivity.kt */
public final class FileCopyIconContent implements kotlin.jvm.functions.Function2 {
    public static final FileCopyIconContent INSTANCE = new FileCopyIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The icon is skipped when the low two bits of the flags equal 2 and the composer is
        // skipping. In every other case it is emitted inside guarded trace hooks.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(151559251, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-14.<anonymous> (FileManagerActivity.kt:1004)");
            }
            // The null content description leaves the icon unlabelled for accessibility.
            IconKt.Icon_ww6aTOc(FileCopyKt.getFileCopy(Icons.Outlined.INSTANCE), null, null, 0, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
