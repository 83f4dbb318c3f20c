/*
 * Draws the outlined upload icon tinted with AppColors.toolbarIconColor(), taking its content
 * description from the fm_upload string resource. The Context passed at construction is kept so
 * the string can be fetched whenever the body runs.
 */
package app.filemanager.ui;

import android.content.Context;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.UploadKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.text.AppColors;

public final class UploadIconContent implements kotlin.jvm.functions.Function2 {
    public final Context context;

    public UploadIconContent(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When the low two bits of the flags equal 2 and the composer is skipping, the group is
        // jumped over. In that case the string lookup and the tint read are skipped as well.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(228735572, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.FileManagerScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FileManagerActivity.kt:457)");
            }
            // Both the label and the colour are computed on each emission rather than cached in
            // fields.
            IconKt.Icon_ww6aTOc(UploadKt.getUpload(Icons.Outlined.INSTANCE), context.getString(R.string.fm_upload), null, AppColors.toolbarIconColor(), composer, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
