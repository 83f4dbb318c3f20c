/*
 * Draws a filled camera icon at 20 dp, tinted with AppColors.getIconColor(), as a stateless
 * composable lambda shared through the single INSTANCE.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PhotoCameraKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ChatPhotoIconContent implements Function2 {
    public static final ChatPhotoIconContent INSTANCE = new ChatPhotoIconContent();

    @Override // functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // When the two low flag bits equal 2 and the composer may skip, the icon is not emitted
        // again and control jumps to the group end; otherwise the icon is drawn.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1279135131, changed, -1, "com.belvidex.phone.store.ComposableSingletons$ChatScreenKt.lambda-8.<anonymous> (ChatScreen.kt:2189)");
            }
            ImageVector photoCamera = PhotoCameraKt.getPhotoCamera(Icons.Filled.INSTANCE);
            long iconColor = AppColors.getIconColor();
            // The content description is null, so accessibility services get no label for this
            // icon.
            IconKt.Icon_ww6aTOc(photoCamera, null, SizeKt.size_3ABfNKs(Modifier.Companion, 20f), iconColor, composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
