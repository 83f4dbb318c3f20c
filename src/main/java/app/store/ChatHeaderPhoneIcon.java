/*
 * Draws the device icon for the chat header. With usePhone set, it shows a filled phone vector
 * tinted with the accent color and labeled by chat_header_phone. Otherwise it shows the
 * chat_settings_glasses drawable tinted with the muted color and labeled by chat_header_glasses.
 * Both variants use ChatHeaderKt.iconSize, so they take the same space when the header switches
 * between them.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PhoneAndroidKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.belvidex.phone.R;

import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChatHeaderPhoneIcon implements Function2 {
    public final boolean usePhone;

    public ChatHeaderPhoneIcon(boolean z) {
        this.usePhone = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // Keeps the earlier output when nothing changed and the composer may skip.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1443311010, changed, -1, "com.belvidex.phone.store.ChatHeader.<anonymous>.<anonymous> (ChatHeader.kt:126)");
            }
            // Each branch sits in its own replaceable group with a distinct key. Flipping usePhone
            // makes the composer drop one group and build the other, instead of reusing slots laid
            // out for a vector icon with a painter icon.
            if (this.usePhone) {
                composer.startReplaceableGroup(1162374444);
                ImageVector phoneAndroid = PhoneAndroidKt.getPhoneAndroid(Icons.Filled.INSTANCE);
                String description = StringResources_androidKt.stringResource(R.string.chat_header_phone, composer, 0);
                long tint = AppColors.accentColor();
                IconKt.Icon_ww6aTOc(phoneAndroid, description, SizeKt.size_3ABfNKs(Modifier.Companion, ChatHeaderKt.iconSize), tint, composer, 384, 0);
                composer.endReplaceableGroup();
            } else {
                composer.startReplaceableGroup(1162675299);
                // The glasses image is a drawable resource loaded as a Painter, so it goes through
                // the Painter overload of Icon rather than the ImageVector one used above.
                Painter painter = PainterResources_androidKt.painterResource(R.drawable.chat_settings_glasses, composer, 0);
                String description = StringResources_androidKt.stringResource(R.string.chat_header_glasses, composer, 0);
                long tint = AppColors.mutedColor();
                IconKt.Icon_ww6aTOc_3(painter, description, SizeKt.size_3ABfNKs(Modifier.Companion, ChatHeaderKt.iconSize), tint, composer, 384, 0);
                composer.endReplaceableGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
