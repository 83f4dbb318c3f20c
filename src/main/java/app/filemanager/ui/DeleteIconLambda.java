/*
 * Draws the outlined delete icon tinted with the app's danger color. It captures no state, so one
 * shared instance serves every use.
 */
package app.filemanager.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.DeleteKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import app.text.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeleteIconLambda implements Function2 {
    public static final DeleteIconLambda INSTANCE = new DeleteIconLambda();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two bits of the flags are 2 and the composer may skip, the previous output
        // is kept and nothing is drawn.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-497479502, intValue, -1, "com.belvidex.phone.filemanager.ComposableSingletons$FileManagerActivityKt.lambda-10.<anonymous> (FileManagerActivity.kt:429)");
            }
            // Unlike the close icon, this passes a tint from AppColors.dangerTint, while the
            // description stays the fixed word Delete.
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.Outlined.INSTANCE), "Delete", (Modifier) null, AppColors.dangerTint(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
