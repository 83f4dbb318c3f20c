/*
 * Draws a filled hearing icon at size 20 with the localized chat_header_listening description. The
 * icon is tinted with the accent color while active and with the muted color otherwise. Its only
 * input is the isActive flag captured at construction.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.HearingKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChatHeaderHearingIcon implements Function2 {
    public final boolean isActive;

    public ChatHeaderHearingIcon(boolean z) {
        this.isActive = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // When the caller reports no change and skipping is allowed, the icon drawn earlier is
        // kept. isActive is fixed per instance, so a different tint needs a new instance.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2037438521, changed, -1, "com.belvidex.phone.store.ChatHeader.<anonymous>.<anonymous> (ChatHeader.kt:146)");
            }
            ImageVector hearing = HearingKt.getHearing(Icons.Filled.INSTANCE);
            String description = StringResources_androidKt.stringResource(R.string.chat_header_listening, composer, 0);
            // For example, isActive true gives accentColor and false gives mutedColor.
            long tint = this.isActive ? AppColors.accentColor() : AppColors.mutedColor();
            IconKt.Icon_ww6aTOc(hearing, description, SizeKt.size_3ABfNKs(Modifier.Companion, 20f), tint, composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
