/*
 * Draws a status icon for a file row whose picture and color depend on one captured boolean. When
 * it is true, the icon is the cloud sync icon in the primary tint; when it is false, it is the
 * Android icon in the muted tint.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.AndroidKt;
import androidx.compose.material.icons.outlined.CloudSyncKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.text.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SyncStatusIcon implements Function2 {
    public final boolean cloudSynced;

    public SyncStatusIcon(boolean z) {
        this.cloudSynced = z;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The previous output is kept when the low two bits of the flags are 2 and the composer
        // may skip.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-515421324, intValue, -1, "com.belvidex.phone.filemanager.FileItemRow.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FileManagerActivity.kt:971)");
            }
            boolean z = this.cloudSynced;
            Icons.Outlined outlined = Icons.Outlined.INSTANCE;
            // The icon choice here and the tint below read the same captured value, so they always
            // change together.
            ImageVector cloudSync = z ? CloudSyncKt.getCloudSync(outlined) : AndroidKt.getAndroid(outlined);
            // A null description marks the icon as decorative for accessibility, so the sync state
            // shows only through picture and color.
            IconKt.Icon_ww6aTOc(cloudSync, (String) null, (Modifier) null, z ? AppColors.primaryTint() : AppColors.mutedTint(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
