/*
 * Draws an 18-unit status icon as a composable body. When iconRes is non-zero it draws that
 * drawable resource in the captured tint. Otherwise it draws a filled cloud icon whose color
 * follows a shared boolean state. Each branch opens its own replaceable group with a distinct key,
 * so the composer can tell the two layouts apart when iconRes changes between compositions.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloudKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChatStatusIcon implements Function2 {
    /**
     * Zero means no resource and selects the cloud branch in invoke.
     */
    public final int iconRes;
    public final long tint;
    /**
     * Must hold a Boolean, because the cast in the cloud branch fails on any other value. It is
     * read only when iconRes is zero.
     */
    public final MutableState activeState;

    public ChatStatusIcon(int iconRes, long tint, MutableState activeState) {
        this.iconRes    = iconRes;
        this.tint       = tint;
        this.activeState = activeState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(990077405, intValue, -1, "com.belvidex.phone.store.ChatModule.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:2142)");
            }
            int resId = this.iconRes;
            if (resId != 0) {
                composer.startReplaceableGroup(-1001158274);
                IconKt.Icon_ww6aTOc_3(PainterResources_androidKt.painterResource(resId, composer, 0), null, SizeKt.size_3ABfNKs(Modifier.Companion, 18f), this.tint, composer, 432, 0);
                composer.endReplaceableGroup();
            } else {
                composer.startReplaceableGroup(-1000839842);
                // Reading the state during composition subscribes this body to it, so flipping the
                // flag recolors the cloud on the next recomposition.
                boolean isActive = ((Boolean) this.activeState.getValue()).booleanValue();
                long color;
                // Example: active true gives the captured tint and false gives the muted color.
                // The resource branch ignores the state and always uses the tint.
                if (isActive) {
                    color = this.tint;
                } else {
                    color = AppColors.mutedColor();
                }
                IconKt.Icon_ww6aTOc(CloudKt.getCloud(Icons.Filled.INSTANCE), null, SizeKt.size_3ABfNKs(Modifier.Companion, 18f), color, composer, 432, 0);
                composer.endReplaceableGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
