/*
 * Draws the outlined refresh icon tinted with AppColors.toolbarIconColor(), described by the
 * fm_refresh_cd string and rotated by the angle held in a State. The State is read inside the
 * body, which ties the icon to it, so a change in the angle recomposes the icon at the new
 * rotation.
 */
package app.filemanager.ui;

import android.content.Context;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.RefreshKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.RotateKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.text.AppColors;

public final class RefreshIconContent implements kotlin.jvm.functions.Function2 {
    public final Context context;
    /**
     * This must hold a number: its value is cast to Number and used as the rotation angle in
     * degrees. A value of 90, for example, draws the arrow turned a quarter turn.
     */
    public final State rotationState;

    public RefreshIconContent(Context context, State state) {
        this.context = context;
        this.rotationState = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When this skip branch is taken, the rotation State is not read in this pass.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1181073237, ((Number) obj2).intValue(), -1, "com.belvidex.phone.filemanager.FileManagerScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FileManagerActivity.kt:460)");
            }
            ImageVector refresh = RefreshKt.getRefresh(Icons.Outlined.INSTANCE);
            String string = context.getString(R.string.fm_refresh_cd);
            long color = AppColors.toolbarIconColor();
            IconKt.Icon_ww6aTOc(refresh, string, RotateKt.rotate(Modifier.Companion, ((Number) rotationState.getValue()).floatValue()), color, composer, 0, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
