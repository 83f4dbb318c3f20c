/*
 * Draws the outlined extension icon at 16 dp, tinted with AppColors.getIconColor(), as a stateless
 * composable lambda held in one shared INSTANCE.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.ExtensionKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ChatSendIconContent implements Function2 {
    public static final ChatSendIconContent INSTANCE = new ChatSendIconContent();

    @Override // functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Drawing is skipped only when the low two flag bits are 2 and the composer permits
        // skipping.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1328294356, changed, -1, "com.belvidex.phone.store.ComposableSingletons$ChatScreenKt.lambda-7.<anonymous> (ChatScreen.kt:2106)");
            }
            ImageVector extension = ExtensionKt.getExtension(Icons.Outlined.INSTANCE);
            long iconColor = AppColors.getIconColor();
            // No content description is given, so the icon stays unlabeled for accessibility. It
            // is 4 dp smaller than the 20 dp camera icon.
            IconKt.Icon_ww6aTOc(extension, null, SizeKt.size_3ABfNKs(Modifier.Companion, 16f), iconColor, composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
