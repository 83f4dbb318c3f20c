/*
 * Draws the outlined drive-file-rename icon with no content description, as a stateless composable
 * lambda shared through one instance.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.DriveFileRenameOutlineKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/* compiled from: FileManagerActivity.kt */
public final class RenameIconContent implements kotlin.jvm.functions.Function2 {
    public static final RenameIconContent INSTANCE = new RenameIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skipping applies only when the low two bits of the flags equal 2 and the composer is
        // skipping. Otherwise a fresh icon is emitted between the guarded trace calls.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(71311274, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-13.<anonymous> (FileManagerActivity.kt:999)");
            }
            // A null content description means the icon has no accessibility label.
            IconKt.Icon_ww6aTOc(DriveFileRenameOutlineKt.getDriveFileRenameOutline(Icons.Outlined.INSTANCE), null, null, 0, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
