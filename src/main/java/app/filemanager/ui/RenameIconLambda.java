/*
 * Draws the outlined drive-file-rename icon with the content description Rename. Its single
 * instance is wrapped by ComposableSingletons.renameIconLambda.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.DriveFileRenameOutlineKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class RenameIconLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Shared instance with no fields, so every caller gets identical output.
     */
    public static final RenameIconLambda instance = new RenameIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts the composer and unboxes the change flags, then always returns Unit for the
        // Function2 contract.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Skip recomposition when nothing changed and the composer allows skipping
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // This key is the same 462625009 that renameIconLambda registers, tying the trace
                // to that wrapper.
                ComposerKt.traceEventStart(462625009, i, -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-9.<anonymous> (FileManagerActivity.kt:426)");
            }
            // Rename is the content description that accessibility services announce for the icon.
            IconKt.Icon_ww6aTOc(DriveFileRenameOutlineKt.getDriveFileRenameOutline(Icons.Outlined.INSTANCE), "Rename", null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
