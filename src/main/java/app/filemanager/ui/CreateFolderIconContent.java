/*
 * Draws the outlined create-new-folder icon tinted with AppColors.toolbarIconColor(), taking its
 * content description from the string resource fm_new_folder_cd. The Context passed at
 * construction is held so that the string can be looked up each time the body runs.
 */
package app.filemanager.ui;

import android.content.Context;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.CreateNewFolderKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.text.AppColors;

public final class CreateFolderIconContent implements kotlin.jvm.functions.Function2 {
    public final Context context;

    public CreateFolderIconContent(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // If the low two bits of the flags equal 2 and the composer is skipping, both the resource
        // lookup and the icon emission are avoided. The group keeps what it drew before.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2056692963, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.FileManagerScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FileManagerActivity.kt:454)");
            }
            IconKt.Icon_ww6aTOc(CreateNewFolderKt.getCreateNewFolder(Icons.Outlined.INSTANCE), context.getString(R.string.fm_new_folder_cd), null, AppColors.toolbarIconColor(), composer, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
